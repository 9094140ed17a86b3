/*
 * One comment or reply attached to another record, identified by objectId together with
 * remarkType, carrying the text and the commenter name plus BasePojo's shared fields.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

/**
 * 评论/回复
 */
public class CommonRemarkItem extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 被评论的信息Id */
	private long objectId;
	/** 评论类型（notice、task、report…） */
	private String remarkType;
	/** 评论内容 */
	private String content;
	/** 评论人名称 */
	private String name;
	/**
	 * Paging values carried with the comment data; as primitive longs both read 0 when never set,
	 * so a caller must fill them before relying on them.
	 */
	private long pageStart;
	private long pageSize;

	public long getObjectId() {
		return objectId;
	}

	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	public String getRemarkType() {
		return remarkType;
	}

	public void setRemarkType(String remarkType) {
		this.remarkType = remarkType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getPageStart() {
		return pageStart;
	}

	public void setPageStart(long pageStart) {
		this.pageStart = pageStart;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}
}
