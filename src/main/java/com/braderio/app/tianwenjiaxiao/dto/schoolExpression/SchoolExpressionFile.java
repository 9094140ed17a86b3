/*
 * Describes one file attached to a praise record. It links back to the record through
 * expressionId, is ordered by orderNum, and carries large and small online URLs.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolExpression;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolExpressionFile extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 简介:排序号 * * 属性:Integer */
	private Integer orderNum;
	/** 简介:记录标识 * * 属性:Long */
	private Long expressionId;
	/** 简介:文件类型 * * 属性:String */
	private String fileType;
	/** 简介:文件在线地址大 * * 属性:String */
	private String fileMaxUrl;
	/** 简介:文件在线地址小 * * 属性:String */
	private String fileMinUrl;
	
	public Long getExpressionId() {
		return expressionId;
	}
	public void setExpressionId(Long expressionId) {
		this.expressionId = expressionId;
	}
	public String getFileMaxUrl() {
		return fileMaxUrl;
	}
	public void setFileMaxUrl(String fileMaxUrl) {
		this.fileMaxUrl = fileMaxUrl;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileMinUrl() {
		return fileMinUrl;
	}
	public void setFileMinUrl(String fileMinUrl) {
		this.fileMinUrl = fileMinUrl;
	}
	/**
	 * orderNum is a boxed Integer here, so it can be null, unlike the primitive int in the
	 * adviser-post file. Sorting by it must therefore handle null.
	 */
	public Integer getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	
}
