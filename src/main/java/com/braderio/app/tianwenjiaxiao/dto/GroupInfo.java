/*
 * Bundles a list of users with class information for a group; both fields are public, so callers
 * can bypass the getters, and both stay null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto;

import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassInfo;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;

import java.util.ArrayList;

/**
 * 群信息模型
 *
 */
public class GroupInfo {
	public ArrayList<StartBaseUserInfo> users;
	public SchoolClassInfo schoolClassInfo;
	public ArrayList<StartBaseUserInfo> getUsers() {
		return users;
	}
	public void setUsers(ArrayList<StartBaseUserInfo> users) {
		this.users = users;
	}
	public SchoolClassInfo getSchoolClassInfo() {
		return schoolClassInfo;
	}
	public void setSchoolClassInfo(SchoolClassInfo schoolClassInfo) {
		this.schoolClassInfo = schoolClassInfo;
	}
}
