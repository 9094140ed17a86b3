/*
 * Holds one praise record for a student in a class: the reason text, privacy and attachment flags
 * kept as strings, the praised student, the creator, counts of remarks and likes, attachments,
 * remarks, and paging bounds. Unlike the adviser post, this class stores and returns its lists
 * unchanged, so fileList and remarkList may be null. goodCount is an Integer that can be null,
 * whereas remarkCount is an int that defaults to 0. Every accessor is a plain get/set pair with no
 * checks.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolExpression;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.List;

public class SchoolExpression extends BasePojo {
	private static final long serialVersionUID = 1L;

	/**
	 * classId is a boxed Long here, so it can be null, while the adviser post uses a primitive
	 * long.
	 */
	private Long classId;
	/** 简介:表扬原因 * * 属性:String */
	private String content;
	/** 简介:是否私有 * * 属性:String */
	private String isPrivate;
	/** 简介:是否有附件 * * 属性:String */
	private String hasFile;
	/** 简介:被表扬人 * * 属性:String */
	private String StudentName;
	/** 简介:被表扬人头像 * * 属性:String */
	private String StudentPersonMinPhoto;	
	
	/** 简介:被表扬人标识 * * 属性:Long */
	private Long studentId;
	private String type;
	/** 简介:创建人头像 * * 属性:String */
	private String createOperatorPersonMinPhoto;
	/** 简介:创建人 * * 属性:String */
	private String createOperatorName;
	/** 简介:评论数 * * 属性:int */
	private int remarkCount;
	/** 简介:是否已点赞 * * 属性:boolean */
	private boolean isBeGood;
	/** 简介:点赞数 * * 属性:Integer */
	private Integer goodCount;
	/** 简介:附件列表 * * 属性:List<SchoolExpressionFile> */
	private List<SchoolExpressionFile> fileList;
	/** 简介:评论列表 * * 属性:List<CommonRemarkItem> */
	private List<CommonRemarkItem> remarkList;
	
	/**
	 * The paging bounds are primitive longs and read as 0 until set.
	 */
	private long pageStart;
	private long pageSize;

	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStudentName() {
		return StudentName;
	}
	/**
	 * The field name starts with a capital letter, so the assignment needs no this qualifier. The
	 * accessors still expose the bean property as studentName.
	 */
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public String getStudentPersonMinPhoto() {
		return StudentPersonMinPhoto;
	}
	public void setStudentPersonMinPhoto(String studentPersonMinPhoto) {
		StudentPersonMinPhoto = studentPersonMinPhoto;
	}
	
	public String getCreateOperatorPersonMinPhoto() {
		return createOperatorPersonMinPhoto;
	}
	public void setCreateOperatorPersonMinPhoto(String createOperatorPersonMinPhoto) {
		this.createOperatorPersonMinPhoto = createOperatorPersonMinPhoto;
	}
	public String getCreateOperatorName() {
		return createOperatorName;
	}
	public void setCreateOperatorName(String createOperatorName) {
		this.createOperatorName = createOperatorName;
	}
	public int getRemarkCount() {
		return remarkCount;
	}
	public void setRemarkCount(int remarkCount) {
		this.remarkCount = remarkCount;
	}
	/**
	 * isBeGood is a primitive boolean, so it reads false when the source never set it.
	 */
	public boolean getIsBeGood() {
		return isBeGood;
	}
	public void setIsBeGood(boolean isBeGood) {
		this.isBeGood = isBeGood;
	}
	/**
	 * The list is returned exactly as stored, with no null-to-empty substitution, so a caller must
	 * handle null.
	 */
	public List<SchoolExpressionFile> getFileList() {
		return fileList;
	}
	public void setFileList(List<SchoolExpressionFile> fileList) {
		this.fileList = fileList;
	}
	/**
	 * Like getFileList, this may return null when nothing was set.
	 */
	public List<CommonRemarkItem> getRemarkList() {
		return remarkList;
	}
	public void setRemarkList(List<CommonRemarkItem> remarkList) {
		this.remarkList = remarkList;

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
	public Long getClassId() {
		return classId;
	}
	public void setClassId(Long classId) {
		this.classId = classId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIsPrivate() {
		return isPrivate;
	}
	/**
	 * The parameter name differs from the field, but the value is stored as given, with no
	 * trimming.
	 */
	public void setIsPrivate(String string) {
		this.isPrivate = string;
	}
	public String getHasFile() {
		return hasFile;
	}
	public void setHasFile(String hasFile) {
		this.hasFile = hasFile;
	}
	/**
	 * goodCount may be null. Unboxing the result into an int when it is unset throws
	 * NullPointerException.
	 */
	public Integer getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(Integer goodCount) {
		this.goodCount = goodCount;
	}
	public Long getStudentId() {
		return studentId;
	}
	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}
	
}
