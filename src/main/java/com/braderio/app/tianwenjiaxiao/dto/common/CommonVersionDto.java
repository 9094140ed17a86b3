/*
 * Response wrapper whose payload is a single CommonVersionInfo describing a release, with success
 * readable through getSuccess or isSuccess.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

/**
 * 版本信息Dto
 */
public class CommonVersionDto {

	public boolean success;

	public CommonVersionInfo data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public CommonVersionInfo getData() {
		return data;
	}

	public void setData(CommonVersionInfo data) {
		this.data = data;
	}
}
