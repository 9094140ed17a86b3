/*
 * Response wrapper for creating an album; data is an untyped Object, so the caller must convert it
 * before using it as an id.
 */
package com.braderio.app.tianwenjiaxiao.dto.classphoto;

/**
 * 创建相册Dto，data为新相册Id
 */
public class CreatePhotosDto {

	public boolean success;

	public Object data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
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
