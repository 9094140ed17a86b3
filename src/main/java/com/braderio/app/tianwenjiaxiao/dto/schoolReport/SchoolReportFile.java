/*
 * One attachment of a report card: a file type, large and small online locations and a sort
 * number, linked to its report through reportId and carrying BasePojo's shared fields.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolReport;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

/**
 * 成绩单附件
 */
public class SchoolReportFile extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 简介:排序号 * * 属性:int */
	private int orderNum;
	/** 简介:成绩单标识 * * 属性:Long */
	private Long reportId;
	/** 简介:文件类型 * * 属性:String */
	private String fileType;
	/** 简介:文件在线地址大 * * 属性:String */
	private String fileMaxLocation;
	/** 简介:文件在线地址小 * * 属性:String */
	private String fileMinLocation;

	/**
	 * Primitive int that defaults to 0; nothing here orders attachments, so callers sort by it
	 * themselves.
	 */
	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Boxed Long that stays null until set, so unboxing an unset value throws.
	 */
	public Long getReportId() {
		return reportId;
	}

	public void setReportId(Long reportId) {
		this.reportId = reportId;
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
