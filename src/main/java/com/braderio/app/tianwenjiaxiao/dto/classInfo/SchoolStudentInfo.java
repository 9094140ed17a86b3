/*
 * One student listed as a class member: user id, name and small avatar path. A class with the same
 * name in the schoolStudent package uses a nullable Long id, so check which one is imported.
 */
package com.braderio.app.tianwenjiaxiao.dto.classInfo;

/**
 * 班级成员（学生）
 */
public class SchoolStudentInfo {

	/** 学生用户Id */
	private long userId;
	/** 学生姓名 */
	private String studentName;
	/** 头像小图 */
	private String imgMinPath;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getImgMinPath() {
		return imgMinPath;
	}

	public void setImgMinPath(String imgMinPath) {
		this.imgMinPath = imgMinPath;
	}
}
