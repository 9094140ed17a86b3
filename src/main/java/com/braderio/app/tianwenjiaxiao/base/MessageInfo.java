/*
 * Mutable record of one posted message: creator and last-modifier names and times as strings, a
 * like count, the isBeGood flag, file and deletion flags, a namespace number, paging values and
 * the text itself. Fields are public and also have getters and setters, so both routes read and
 * write the same state. toString prints every field under the label Message.
 */
package com.braderio.app.tianwenjiaxiao.base;

public class MessageInfo {
	public String createOperator;
	/**
	 * Times are plain strings here; nothing in this class parses them or checks their format.
	 */
	public String createTime;
	public int goodCount;
	/**
	 * Kept as a string, like isDeleted, so code testing it must compare text rather than read a
	 * boolean.
	 */
	public String hasFile;
	public int id;
	/**
	 * Because its accessors are named isBeGood() and setBeGood, JavaBeans naming exposes this as
	 * the property beGood, although the field itself is named isBeGood.
	 */
	public boolean isBeGood;
	public String isDeleted;
	public String lastModifyTime;
	public String lastOperator;
	public int namespace;
	/**
	 * Paging values travel in the same object as the message data, so one instance can serve as
	 * both a query and a result.
	 */
	public int pageSize;
	public int pageStart;
	public String sayContent;


	public String getCreateOperator() {
		return createOperator;
	}
	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}
	public String getHasFile() {
		return hasFile;
	}
	public void setHasFile(String hasFile) {
		this.hasFile = hasFile;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isBeGood() {
		return isBeGood;
	}
	public void setBeGood(boolean isBeGood) {
		this.isBeGood = isBeGood;
	}
	public String getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public String getLastOperator() {
		return lastOperator;
	}
	public void setLastOperator(String lastOperator) {
		this.lastOperator = lastOperator;
	}
	public int getNamespace() {
		return namespace;
	}
	public void setNamespace(int namespace) {
		this.namespace = namespace;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageStart() {
		return pageStart;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
	public String getSayContent() {
		return sayContent;
	}
	public void setSayContent(String sayContent) {
		this.sayContent = sayContent;
	}
	@Override
	public String toString() {
		return "Message [createOperator=" + createOperator + ", createTime=" + createTime + ", goodCount=" + goodCount
				+ ", hasFile=" + hasFile + ", id=" + id + ", isBeGood=" + isBeGood + ", isDeleted=" + isDeleted
				+ ", lastModifyTime=" + lastModifyTime + ", lastOperator=" + lastOperator + ", namespace=" + namespace
				+ ", pageSize=" + pageSize + ", pageStart=" + pageStart + ", sayContent=" + sayContent + "]";
	}
	
	
	
}
