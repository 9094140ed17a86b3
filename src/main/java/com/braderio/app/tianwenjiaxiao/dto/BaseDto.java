/*
 * Generic response wrapper: a success flag plus an untyped data payload, readable as public fields
 * or through getters and setters.
 */
package com.braderio.app.tianwenjiaxiao.dto;

/**
 * 通用返回Dto
 *
 */
public class BaseDto {
	public boolean success;
	public Object data;

	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
