/*
 * Response wrapper pairing a success flag with one StartBaseUserInfo payload; the fields are
 * public as well as exposed through accessors, with success false and data null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto;

import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;

/**
 * 用户基本信息Dto
 *
 */
public class StartBaseUserInfoDto {

	public boolean success;
	public StartBaseUserInfo data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public StartBaseUserInfo getData() {
		return data;
	}

	public void setData(StartBaseUserInfo data) {
		this.data = data;
	}

}
