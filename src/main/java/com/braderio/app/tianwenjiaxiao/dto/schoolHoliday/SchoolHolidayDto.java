/*
 * Wraps a response: a success flag plus, in data, a list of leave requests. Both fields are public
 * and also have accessors.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolHoliday;

import java.util.ArrayList;

public class SchoolHolidayDto {
	public boolean success;
	public ArrayList<SchoolHoliday> data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<SchoolHoliday> getData() {
		return data;
	}

	public void setData(ArrayList<SchoolHoliday> data) {
		this.data = data;
	}

}
