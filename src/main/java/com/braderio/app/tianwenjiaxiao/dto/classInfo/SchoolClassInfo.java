/*
 * Mutable bean holding a class's descriptive data (name, grade, signature, head-teacher contact,
 * image paths, schedule, school and year) together with request-side values such as paging numbers
 * and an uploaded file. Every field is reached only through its plain getter and setter, with no
 * checks or conversion. Primitive fields read 0 until set, while the reference fields, including
 * the Long noClassId, read null.
 */
package com.braderio.app.tianwenjiaxiao.dto.classInfo;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

import java.io.File;

/**
 * 班级信息
 *
 */
public class SchoolClassInfo extends BasePojo {

	private String signature;

	private String imgMaxPath;

	private String imgMinPath;

	private String headTeacherName;

	private String headTeacherPhone;

	private String grade;

	private String className;

	/**
	 * This is an int, so an unset value reads 0 rather than null.
	 */
	private int number;

	/**
	 * The head teacher is held here as a long, while teacherId below is a String; the two are set
	 * independently and nothing keeps them in step.
	 */
	private long headteacher;

	private String schedule;

	/**
	 * Paging inputs travel on the same object as the class data; both default to 0.
	 */
	private int pageStart;

	private int pageSize;

	/**
	 * An uploaded image held as a File, with its name kept separately in imagesFileName; the two
	 * are related only by how callers set them.
	 */
	private File images;

	private String imagesFileName;

	private String schoolName;

	/**
	 * A boxed Long, so unlike the primitive fields it can be null.
	 */
	private Long noClassId;// 系统未建班级id

	private String teacherId;

	private String years;// 学年

	/**
	 * A String flag rather than a boolean; the accepted values are not fixed here.
	 */
	private String isFinish;

	private int logincount;

	public Long getNoClassId() {
		return noClassId;
	}

	public void setNoClassId(Long noClassId) {
		this.noClassId = noClassId;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getImagesFileName() {
		return imagesFileName;
	}

	public void setImagesFileName(String imagesFileName) {
		this.imagesFileName = imagesFileName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public long getHeadteacher() {
		return headteacher;
	}

	public void setHeadteacher(long headteacher) {
		this.headteacher = headteacher;
	}

	public String getHeadTeacherName() {
		return headTeacherName;
	}

	public void setHeadTeacherName(String headTeacherName) {
		this.headTeacherName = headTeacherName;
	}

	public String getHeadTeacherPhone() {
		return headTeacherPhone;
	}

	public void setHeadTeacherPhone(String headTeacherPhone) {
		this.headTeacherPhone = headTeacherPhone;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSignature() {
		return signature;
	}

	public File getImages() {
		return images;
	}

	public void setImages(File images) {
		this.images = images;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getImgMinPath() {
		return imgMinPath;
	}

	public void setImgMinPath(String imgMinPath) {
		this.imgMinPath = imgMinPath;
	}

	public String getImgMaxPath() {
		return imgMaxPath;
	}

	public void setImgMaxPath(String imgMaxPath) {
		this.imgMaxPath = imgMaxPath;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getLogincount() {
		return logincount;
	}

	public void setLogincount(int logincount) {
		this.logincount = logincount;
	}

	public String getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(String isFinish) {
		this.isFinish = isFinish;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

}
