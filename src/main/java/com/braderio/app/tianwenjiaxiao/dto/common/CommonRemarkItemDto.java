/*
 * Response wrapper carrying a list of CommonRemarkItem comments, the same type SchoolReport embeds
 * as its remarkList; success reads through getSuccess or isSuccess.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

import java.util.List;

/**
 * 评论列表Dto
 */
public class CommonRemarkItemDto {

	public boolean success;

	public List<CommonRemarkItem> data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<CommonRemarkItem> getData() {
		return data;
	}

	public void setData(List<CommonRemarkItem> data) {
		this.data = data;
	}
}
