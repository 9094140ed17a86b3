/*
 * Response wrapper carrying the list of CommonAdInfo advertisements; getSuccess and isSuccess
 * return the same flag, for callers expecting either accessor style.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

import java.util.List;

/**
 * 广告Dto
 */
public class CommonAdInfoDto {

	public boolean success;

	public List<CommonAdInfo> data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<CommonAdInfo> getData() {
		return data;
	}

	public void setData(List<CommonAdInfo> data) {
		this.data = data;
	}
}
