/*
 * Wraps a response: a success flag plus, in data, a list of adviser posts. Both fields are public
 * and also have accessors.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay;

import java.util.ArrayList;

public class SchoolClassAdviserSayDto {
	public boolean success;
	public ArrayList<SchoolClassAdviserSay> data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<SchoolClassAdviserSay> getData() {
		return data;
	}

	public void setData(ArrayList<SchoolClassAdviserSay> data) {
		this.data = data;
	}

}
