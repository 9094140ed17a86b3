/*
 * Describes one file attached to an adviser post. It links back to the post through sayId, is
 * ordered among the other files by orderNum, and carries a large and a small online location.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolClassAdviserSayFile extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 简介:排序号 * * 属性:int */
	private int orderNum;
	/** 简介:记录标识 * * 属性:Long */
	private Long sayId;
	/** 简介:文件类型 * * 属性:String */
	private String fileType;
	/** 简介:文件在线地址大 * * 属性:String */
	private String fileMaxLocation;
	/** 简介:文件在线地址小 * * 属性:String */
	private String fileMinLocation;

	/**
	 * orderNum is a primitive int, so an unset order reads as 0. sayId is a Long and stays null
	 * until set.
	 */
	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public Long getSayId() {
		return sayId;
	}

	public void setSayId(Long sayId) {
		this.sayId = sayId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileMaxLocation() {
		return fileMaxLocation;
	}

	public void setFileMaxLocation(String fileMaxLocation) {
		this.fileMaxLocation = fileMaxLocation;
	}

	public String getFileMinLocation() {
		return fileMinLocation;
	}

	public void setFileMinLocation(String fileMinLocation) {
		this.fileMinLocation = fileMinLocation;
	}

}
