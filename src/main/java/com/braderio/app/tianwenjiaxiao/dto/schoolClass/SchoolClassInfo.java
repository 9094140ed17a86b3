/*
 * A data holder for one class: school name, head teacher id, name and phone, grade, class name,
 * signature, member count, small and large icon paths, a schedule string and paging values. Each
 * accessor is a direct read or write with no validation or trimming.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClass;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolClassInfo extends BasePojo{
	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles, which only
	 * matters if BasePojo makes the class serializable.
	 */
	private static final long serialVersionUID = 1L;

    private String schoolName; //学校名
    /**
     * headteacher holds an id as a long that reads 0 when unset, while the name and phone beside
     * it are separate strings that nothing here keeps in step with that id.
     */
    private long headteacher; //班主任id
    private String headTeacherName; //班主任名字
    private String headTeacherPhone; //班主任电话
    private String grade; //年级
    private String className; //班级名
    private String signature; //个性签名
    /**
     * number is stored as given and is not computed from any member list here; it reads 0 until
     * set.
     */
    private int number;  //班级成员数
    private String imgMinPath; //班级图标(小图)
    private String imgMaxPath; //班级图标(大图)
    private String schedule; //日程表

    /**
     * The paging values here are int, while the diet and activity holders use long for the same
     * names.
     */
    private int pageStart;
    private int pageSize;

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
}
