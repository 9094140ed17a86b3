/*
 * Response wrapper for home-screen unread counts, holding a list of CommonNoticePersonHome
 * entries; the list is not created here and stays null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

import java.util.List;

/**
 * 首页未读数量Dto
 */
public class CommonNoticePersonHomeDto {

	public boolean success;

	public List<CommonNoticePersonHome> data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<CommonNoticePersonHome> getData() {
		return data;
	}

	public void setData(List<CommonNoticePersonHome> data) {
		this.data = data;
	}
}
