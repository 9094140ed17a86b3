/*
 * Holds one leave request: the person on leave (id, name, photo), the approver's id and name, a
 * start and end date, the reason, read and attachment flags, the creator, a remark count, an SMS
 * flag, attachments, remarks, and paging bounds. Three setters, for reason, isRead and hasFile,
 * trim their string and keep null as null. Every other accessor stores and returns its value
 * unchanged. The lists are not normalised, so they may be null.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolHoliday;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.Date;
import java.util.List;

public class SchoolHoliday extends BasePojo {
	private static final long serialVersionUID = 1L;

	private String holidayUserName;
	private String holidayUserPersonMinPhoto;
	
	/**
	 * approveName and approveUserId are set separately, and nothing in this class keeps them in
	 * step.
	 */
	private String approveName;

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public String getHolidayUserName() {
		return holidayUserName;
	}

	public void setHolidayUserName(String holidayUserName) {
		this.holidayUserName = holidayUserName;
	}

	public String getHolidayUserPersonMinPhoto() {
		return holidayUserPersonMinPhoto;
	}

	public void setHolidayUserPersonMinPhoto(String holidayUserPersonMinPhoto) {
		this.holidayUserPersonMinPhoto = holidayUserPersonMinPhoto;
	}

	/** 简介:创建人 * * 属性:String */
	private String createOperatorName;
	/** 简介:创建人头像 * * 属性:String */
	private String createOperatorPersonMinPhoto;
	/** 简介:评论数 * * 属性:int */
	private int remarkCount;
	/** 简介:是否短信通知 * * 属性:String */
	private String isSmsNotice;
	/** 简介:附件列表 * * 属性:List<SchoolHolidayFile> */
	private List<SchoolHolidayFile> fileList;
	/** 简介:评论列表 * * 属性:List<CommonRemarkItem> */
	private List<CommonRemarkItem> remarkList;

	/** 简介:请假人标识 * * 属性:Long */
	private Long holidayUserId;
	/** 简介:开始日期 * * 属性:Date */
	private Date startDate;
	/** 简介:结束日期 * * 属性:Date */
	private Date endDate;
	/** 简介:请假原因 * * 属性:String */
	private String reason;
	/** 简介:审批人标识 * * 属性:Long */
	private Long approveUserId;
	/** 简介:是否已读 * * 属性:String */
	private String isRead;
	/** 简介:是否有附件 * * 属性:String */
	private String hasFile;
	/**
	 * The paging bounds are primitive longs and read as 0 until set.
	 */
	private long pageStart;
	private long pageSize;
		
	public String getCreateOperatorName() {
		return createOperatorName;
	}

	public void setCreateOperatorName(String createOperatorName) {
		this.createOperatorName = createOperatorName;
	}

	public String getCreateOperatorPersonMinPhoto() {
		return createOperatorPersonMinPhoto;
	}

	public void setCreateOperatorPersonMinPhoto(String createOperatorPersonMinPhoto) {
		this.createOperatorPersonMinPhoto = createOperatorPersonMinPhoto;
	}

	public int getRemarkCount() {
		return remarkCount;
	}

	public void setRemarkCount(int remarkCount) {
		this.remarkCount = remarkCount;
	}

	public String getIsSmsNotice() {
		return isSmsNotice;
	}

	public void setIsSmsNotice(String isSmsNotice) {
		this.isSmsNotice = isSmsNotice;
	}

	/**
	 * The attachment list is returned as stored and may be null. Unlike the adviser post, an empty
	 * list is not turned into null.
	 */
	public List<SchoolHolidayFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<SchoolHolidayFile> fileList) {
		this.fileList = fileList;
	}

	/**
	 * The remark list is returned as stored, so it is null when never set.
	 */
	public List<CommonRemarkItem> getRemarkList() {
		return remarkList;
	}

	public void setRemarkList(List<CommonRemarkItem> remarkList) {
		this.remarkList = remarkList;

	}

	/**
	 * holidayUserId is a Long and stays null until set.
	 */
	public Long getHolidayUserId() {
		return holidayUserId;
	}

	public void setHolidayUserId(Long holidayUserId) {
		this.holidayUserId = holidayUserId;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * The date is stored by reference. No check ties startDate to endDate, so an end before the
	 * start is accepted.
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * The end date is likewise stored by reference, with no ordering check against startDate.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		// The null test comes before trim(), because calling trim() on null would throw
		// NullPointerException. For example, "  sick  " is stored as "sick", and an all-space
		// reason becomes the empty string rather than null.
		this.reason = reason == null ? null : reason.trim();
	}

	public Long getApproveUserId() {
		return approveUserId;
	}

	public void setApproveUserId(Long approveUserId) {
		this.approveUserId = approveUserId;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		// The flag is trimmed the same way, so surrounding spaces are dropped and a value made
		// only of spaces is stored as the empty string.
		this.isRead = isRead == null ? null : isRead.trim();
	}

	public String getHasFile() {
		return hasFile;
	}

	public void setHasFile(String hasFile) {
		// The same trimming is applied as in setIsRead, with null passed through unchanged.
		this.hasFile = hasFile == null ? null : hasFile.trim();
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
