/*
 * One attachment of a leave request: large and small image URLs, a file type and an order number,
 * linked to its request through holidayId.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolHoliday;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

/**
 * 请假附件
 */
public class SchoolHolidayFile extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 请假Id 外键 */
	private Long holidayId;
	/** 大图Url */
	private String fileMaxUrl;
	/** 小图Url */
	private String fileMinUrl;
	/** 类型 */
	private String fileType;
	/** 顺序编号（录音时为秒数） */
	private int orderNum;

	/**
	 * Boxed Long that stays null until set; auto-unboxing an unset value into a long throws
	 * NullPointerException.
	 */
	public Long getHolidayId() {
		return holidayId;
	}

	public void setHolidayId(Long holidayId) {
		this.holidayId = holidayId;
	}

	public String getFileMaxUrl() {
		return fileMaxUrl;
	}

	public void setFileMaxUrl(String fileMaxUrl) {
		this.fileMaxUrl = fileMaxUrl;
	}

	public String getFileMinUrl() {
		return fileMinUrl;
	}

	public void setFileMinUrl(String fileMinUrl) {
		this.fileMinUrl = fileMinUrl;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * orderNum is read differently by fileType, per its field note, so check the type before
	 * treating it as a position.
	 */
	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
