/*
 * Student summary with a nullable Long user id, name and a y/n string flag for whether location is
 * turned on; distinct from the classInfo class of the same name.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolStudent;

/**
 * 学生信息
 */
public class SchoolStudentInfo {

	/** 学生用户Id */
	private Long userId;
	/** 学生姓名 */
	private String studentName;
	/** 是否开通宝贝定位（y/n） */
	private String isOpenPosition;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	/**
	 * A string rather than a boolean and possibly null, so compare with a constant on the left of
	 * equals.
	 */
	public String getIsOpenPosition() {
		return isOpenPosition;
	}

	public void setIsOpenPosition(String isOpenPosition) {
		this.isOpenPosition = isOpenPosition;
	}
}
