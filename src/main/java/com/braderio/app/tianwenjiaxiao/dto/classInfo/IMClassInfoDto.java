/*
 * Combines one class record with its member list for a single response; the SchoolClassInfo used
 * here is the one in this package, and both fields stay null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto.classInfo;

import java.util.List;

/**
 * IM班级详情 班级信息+群员信息
 *
 */
public class IMClassInfoDto {
	
	private SchoolClassInfo schoolClassInfo;
	
	private List<SchoolStudentInfo> memberList;

	public List<SchoolStudentInfo> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<SchoolStudentInfo> memberList) {
		this.memberList = memberList;
	}

	public SchoolClassInfo getSchoolClassInfo() {
		return schoolClassInfo;
	}

	public void setSchoolClassInfo(SchoolClassInfo schoolClassInfo) {
		this.schoolClassInfo = schoolClassInfo;
	}

}
