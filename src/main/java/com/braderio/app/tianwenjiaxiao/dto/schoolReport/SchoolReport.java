/*
 * A report card entry for one student in one course and exam, with who posted it, its like and
 * comment counts, the comments themselves and its attachments. It extends BasePojo for id, creator
 * and timestamps, and nests CommonRemarkItem and SchoolReportFile lists, so one object carries the
 * entry together with its related items.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolReport;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.List;

/**
 * 成绩单
 */
public class SchoolReport extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 简介:班级标识 * * 属性:long */
	private long classId;
	/** 简介:班级名称 * * 属性:String */
	private String className;
	/** 简介:年级 * * 属性:String */
	private String grade;
	/** 简介:考试类型 * * 属性:String */
	private String examType;
	/** 简介:科目 * * 属性:String */
	private String course;
	/** 简介:分数 * * 属性:String */
	private String score;
	/** 简介:学生标识 * * 属性:Long */
	private Long studentId;
	/** 简介:学生姓名 * * 属性:String */
	private String studentName;
	/** 简介:学生头像 * * 属性:String */
	private String studentPersonMinPhoto;
	/** 简介:创建人 * * 属性:String */
	private String createOperatorName;
	/** 简介:创建人头像 * * 属性:String */
	private String createOperatorPersonMinPhoto;
	/** 简介:点赞数 * * 属性:int */
	private int goodCount;
	/** 简介:是否已点赞 * * 属性:boolean */
	private boolean isBeGood;
	/** 简介:评论数 * * 属性:int */
	private int remarkCount;
	/** 简介:评论列表 * * 属性:List<CommonRemarkItem> */
	private List<CommonRemarkItem> remarkList;
	/** 简介:附件列表 * * 属性:List<SchoolReportFile> */
	private List<SchoolReportFile> fileList;

	/**
	 * classId is a primitive long and reads 0 when unset, unlike the nullable studentId, so the
	 * two need different checks.
	 */
	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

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

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	/**
	 * score is kept as a String, so nothing here requires it to be numeric; converting it, for
	 * example through DateFormatUtil.div, throws NumberFormatException when it holds text.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Boxed Long: null means no student set, and unboxing it into a long throws
	 * NullPointerException.
	 */
	public Long getStudentId() {
		return studentId;
	}

	public void setStudentId(Long studentId) {
		this.studentId = studentId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentPersonMinPhoto() {
		return studentPersonMinPhoto;
	}

	public void setStudentPersonMinPhoto(String studentPersonMinPhoto) {
		this.studentPersonMinPhoto = studentPersonMinPhoto;
	}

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

	/**
	 * goodCount and remarkCount are stored values, not computed from the lists, so remarkCount
	 * need not equal remarkList.size().
	 */
	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	/**
	 * Accessor pair named getIsBeGood and setIsBeGood to follow the field name; renaming either
	 * changes the property name tools derive from the accessors.
	 */
	public boolean getIsBeGood() {
		return isBeGood;
	}

	public void setIsBeGood(boolean isBeGood) {
		this.isBeGood = isBeGood;
	}

	public int getRemarkCount() {
		return remarkCount;
	}

	public void setRemarkCount(int remarkCount) {
		this.remarkCount = remarkCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this
	 * report; it is null until set.
	 */
	public List<CommonRemarkItem> getRemarkList() {
		return remarkList;
	}

	public void setRemarkList(List<CommonRemarkItem> remarkList) {
		this.remarkList = remarkList;
	}

	/**
	 * Null until set; each SchoolReportFile carries a reportId naming its report, and nothing here
	 * checks that it matches this report's id.
	 */
	public List<SchoolReportFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<SchoolReportFile> fileList) {
		this.fileList = fileList;
	}
}
