/*
 * Response wrapper pairing a success flag with a GroupInfo payload; success defaults to false and
 * data to null.
 */
package com.braderio.app.tianwenjiaxiao.dto;

/**
 * 群信息DTO
 *
 */
public class GroupInfoDto {
	public boolean success;
	public GroupInfo data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public GroupInfo getData() {
		return data;
	}

	public void setData(GroupInfo data) {
		this.data = data;
	}


}
