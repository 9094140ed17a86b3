/*
 * Response wrapper like BaseDto but with a String payload, so callers read the data without a
 * cast.
 */
package com.braderio.app.tianwenjiaxiao.dto;

/**
 * 聊天TokenDto
 *
 */
public class TokenDto {
	public boolean success;
	public String data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
