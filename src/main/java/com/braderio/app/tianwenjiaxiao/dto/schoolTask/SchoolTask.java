/*
 * Carries one class task with its class id and grade label, content, subject, attachments,
 * remarks, like flag and author details, plus pageStart and pageSize paging values. It extends
 * BasePojo and has many of the same fields as SchoolNotice, but its list getters return the stored
 * field unchanged, so they can return null. Its goodCount is a nullable Integer rather than an
 * int. setBeGood and setIsBeGood both write isBeGood, which getIsBeGood reads.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolTask;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.List;

public class SchoolTask extends BasePojo {

    /**
     * Pinned to 1 so serialized copies stay readable after a recompile, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    // 任务关联班级Id
    private Long taskClassId;
    // 任务内容
    private String taskContent;
    // 班级名（年级）
    private String taskClassNameGrade;
    // 任务科目
    private String taskSubject;
    private String hasFile;
    private Integer goodCount;


    // 是否点赞
    private boolean isBeGood;
    // 附件列表
    private List<SchoolTaskFile> fileList;
    // 评论列表
    private List<CommonRemarkItem> remarkList;
    // 创建人名称
    private String createOperatorName;
    // 创建人微缩略图
    private String createOperatorPersonMinPhoto;
    // 留言数量
    private int remarkCount;
    // 是否发送短信通知
    private String isSmsNotice;
    // 分页开始
    private long pageStart;
    // 分页size
    private long pageSize;

    public String getIsSmsNotice() {
        return isSmsNotice;
    }

    public void setIsSmsNotice(String isSmsNotice) {
        this.isSmsNotice = isSmsNotice;
    }

    public String getTaskClassNameGrade() {
        return taskClassNameGrade;
    }

    public void setTaskClassNameGrade(String taskClassNameGrade) {
        this.taskClassNameGrade = taskClassNameGrade;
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

    public int getRemarkCount() {
        return remarkCount;
    }

    public void setRemarkCount(int remarkCount) {
        this.remarkCount = remarkCount;
    }

    /**
     * Writes the same field as setIsBeGood, so the last of the two calls wins.
     */
    public void setBeGood(boolean isBeGood) {
        this.isBeGood = isBeGood;
    }

    /**
     * Returns false until either setter has been called.
     */
    public boolean getIsBeGood() {
        return isBeGood;
    }

    public void setIsBeGood(boolean isBeGood) {
        this.isBeGood = isBeGood;
    }

    /**
     * Returns a primitive long, so an unset page start reads as 0.
     */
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

    /**
     * Returns the stored list directly, which is null if none was set. Callers that iterate it
     * need a null check, which SchoolNotice.getRemarkList does not require.
     */
    public List<CommonRemarkItem> getRemarkList() {
        return remarkList;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list change this task.
     */
    public void setRemarkList(List<CommonRemarkItem> remarkList) {
        this.remarkList = remarkList;
    }

    /**
     * Returns null when no file list has been set, because there is no fallback to an empty list
     * here.
     */
    public List<SchoolTaskFile> getFileList() {
        return fileList;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setFileList(List<SchoolTaskFile> fileList) {
        this.fileList = fileList;
    }

    public Long getTaskClassId() {
        return taskClassId;
    }

    public void setTaskClassId(Long taskClassId) {
        this.taskClassId = taskClassId;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskSubject() {
        return taskSubject;
    }

    public void setTaskSubject(String taskSubject) {
        this.taskSubject = taskSubject;
    }

    public String getHasFile() {
        return hasFile;
    }

    public void setHasFile(String hasFile) {
        this.hasFile = hasFile;
    }

    /**
     * Returns an Integer that is null until set, unlike SchoolNotice's int count, which starts at
     * 0. Unboxing an unset value into an int throws NullPointerException.
     */
    public Integer getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(Integer goodCount) {
        this.goodCount = goodCount;
    }

}
