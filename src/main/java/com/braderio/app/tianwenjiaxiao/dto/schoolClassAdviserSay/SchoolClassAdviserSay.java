/*
 * Holds one class-adviser post as data: its class, author, text content, counts of remarks and
 * likes, whether the viewer has liked it, paging bounds, and its attached files and remarks. The
 * setters for the two lists normalise their input in opposite ways. The file list turns an empty
 * list into null, and the remark list turns null into an empty list. The remark getter also
 * answers an empty list when its field is null. Every other accessor stores and returns its value
 * unchanged.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.ArrayList;
import java.util.List;

public class SchoolClassAdviserSay extends BasePojo {
	private static final long serialVersionUID = 1L;
	private String className;
	private String grade;
	private String createOperatorName;
	private long classId;
	private String createOperatorPersonMinPhoto;
	private int remarkCount;
	private int goodCount;
	private String isSmsNotice;
	/**
	 * The accessors for this flag are getIsBeGood and setIsBeGood, so JavaBeans introspection sees
	 * a property named isBeGood; it reads false until set.
	 */
	private boolean isBeGood;
	/**
	 * Both paging bounds are primitive longs, so when they are unset they read as 0, not null.
	 */
	private long pageStart;
	private long pageSize;
	private List<CommonRemarkItem> remarkList;
	private List<SchoolClassAdviserSayFile> fileList;
	private String sayContent;
	private String hasFile;
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getCreateOperatorName() {
		return createOperatorName;
	}
	public void setCreateOperatorName(String createOperatorName) {
		this.createOperatorName = createOperatorName;
	}
	public long getClassId() {
		return classId;
	}
	public void setClassId(long classId) {
		this.classId = classId;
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
	
	public List<SchoolClassAdviserSayFile> getFileList() {
		return fileList;
	}
	/**
	 * A null list and an empty list both store null, so a caller only has to test for null. A
	 * non-empty list is kept by reference, so later changes to the caller's list show up here.
	 */
	public void setFileList(List<SchoolClassAdviserSayFile> fileList) {
		if(fileList ==null || fileList.isEmpty()){
			this.fileList = null;
		}else{
			this.fileList = fileList;
		}
	}
	
	/**
	 * When the field is null, each call returns a new empty list that is not stored, so items
	 * added to that list do not reach this object.
	 */
	public List<CommonRemarkItem> getRemarkList() {
		return remarkList==null?new ArrayList<CommonRemarkItem>():remarkList;
	}
	/**
	 * A null argument is replaced by a stored empty list, which is the opposite of setFileList.
	 * Any other list, including an empty one, is kept as given.
	 */
	public void setRemarkList(List<CommonRemarkItem> remarkList) {
		if(remarkList==null){
			this.remarkList = new ArrayList<CommonRemarkItem>();
		}else{
			this.remarkList = remarkList;
		}
	}
	
	public int getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}
	public boolean getIsBeGood() {
		return isBeGood;
	}
	public void setIsBeGood(boolean isBeGood) {
		this.isBeGood = isBeGood;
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
	public String getSayContent() {
		return sayContent;
	}
	public void setSayContent(String sayContent) {
		this.sayContent = sayContent;
	}
	public String getHasFile() {
		return hasFile;
	}
	public void setHasFile(String hasFile) {
		this.hasFile = hasFile;
	}
	
}
