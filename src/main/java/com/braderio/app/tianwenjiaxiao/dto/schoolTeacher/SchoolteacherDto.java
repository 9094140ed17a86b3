/*
 * Holds the teacher-search JSON reply: a success flag plus the matching teachers, filled by
 * fastjson through the setters or public fields.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolTeacher;

import java.util.ArrayList;

public class SchoolteacherDto {
	
	public boolean success;
	
	public ArrayList<SchoolTeacherInfo> data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ArrayList<SchoolTeacherInfo> getData() {
		return data;
	}

	public void setData(ArrayList<SchoolTeacherInfo> data) {
		this.data = data;
	}
	
}
