/*
 * Teacher summary: user id, name, small photo path and a class id. Both ids are boxed Longs, so
 * either may be null and must be checked before unboxing.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolTeacher;

/**
 * 老师信息
 */
public class SchoolTeacherInfo {
	private Long userId;
	private String teacherName;
	private String personMinPhoto;
	private Long classId;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getPersonMinPhoto() {
		return personMinPhoto;
	}

	public void setPersonMinPhoto(String personMinPhoto) {
		this.personMinPhoto = personMinPhoto;
	}

	public Long getClassId() {
		return classId;
	}

	public void setClassId(Long classId) {
		this.classId = classId;
	}
}
