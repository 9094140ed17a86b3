/*
 * Response wrapper whose payload is an IMClassInfoDto; success is readable through both getSuccess
 * and isSuccess, which return the same field.
 */
package com.braderio.app.tianwenjiaxiao.dto.classInfo;

/**
 * 班级全部学生Dto
 */
public class SchoolExpressionAllStudentDto {

	public boolean success;

	public IMClassInfoDto data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public IMClassInfoDto getData() {
		return data;
	}

	public void setData(IMClassInfoDto data) {
		this.data = data;
	}
}
