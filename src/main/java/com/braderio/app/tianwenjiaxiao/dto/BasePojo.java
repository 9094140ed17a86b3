/*
 * Common base for stored records: an id, a namespace, who created and last changed the record and
 * when, and a deletion marker. SchoolClassPhoto, CommonRemarkItem, SchoolHolidayFile, SchoolReport
 * and SchoolReportFile extend it, so they all carry these fields.
 */
package com.braderio.app.tianwenjiaxiao.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 实体基类：公共字段
 */
public class BasePojo implements Serializable {
	/**
	 * Fixed value, so serialized instances of this class and its subclasses are not rejected over
	 * a computed id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Public as well as reachable through accessors; as a primitive long it reads 0 until set.
	 */
	public long id;
	private int namespace;
	private String createOperator;
	private Date createTime;
	private String lastOperator;
	private Date lastModifyTime;
	private String isDeleted;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNamespace() {
		return namespace;
	}

	public void setNamespace(int namespace) {
		this.namespace = namespace;
	}

	public String getCreateOperator() {
		return createOperator;
	}

	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getLastOperator() {
		return lastOperator;
	}

	public void setLastOperator(String lastOperator) {
		this.lastOperator = lastOperator;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
}
