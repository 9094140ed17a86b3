/*
 * A mutable data holder for one diet entry of a class. It extends BasePojo with a class id and
 * name, a dinner date, type, content, a has-file flag, paging values, author display fields,
 * remark and like counts, and lists of remarks and files. Every member is a plain getter or setter
 * over a private field with no checks, so values pass through exactly as set. Unset strings, dates
 * and lists stay null.
 */
package com.braderio.app.tianwenjiaxiao.dto.dailyDiet;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.Date;
import java.util.List;

public class SchoolDailyDiet extends BasePojo {
   private long classId;
    private String className; //班级名

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Writes the same field as setIsBeGood, so either setter changes what getIsBeGood returns.
     */
    public void setBeGood(boolean beGood) {
        isBeGood = beGood;
    }

    private boolean isBeGood; // 标识当前登录用户是否被该活动点赞

    private String createOperatorPersonMinPhoto; //用户头像
    private String createOperatorName; // 用户名字
    /**
     * remarkCount and goodCount are stored apart from remarkList, and nothing here keeps
     * remarkCount equal to the list size, so callers must set both.
     */
    private int remarkCount;  // 评论个数
    private int  goodCount; // 点赞次数
    private List<CommonRemarkItem> remarkList; //评论内容列表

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

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    private Date dinnerDate;
    private String type;
    private String content;
    /**
     * As a char, hasFile reads as the zero char until set and is not derived from fileList.
     */
    private char hasFile;

    /**
     * pageStart and pageSize are long primitives that read 0 when never set.
     */
    private long pageStart;
    private long pageSize;

    private List<SchoolDailyDietFile> fileList; //文件列表

    public Date getDinnerDate() {
        return dinnerDate;
    }

    public void setDinnerDate(Date dinnerDate) {
        this.dinnerDate = dinnerDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public char getHasFile() {
        return hasFile;
    }

    public void setHasFile(char hasFile) {
        this.hasFile = hasFile;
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

    public boolean getIsBeGood() {
        return isBeGood;
    }

    public void setIsBeGood(boolean beGood) {
        isBeGood = beGood;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    /**
     * Returns the stored list itself, which is null until setRemarkList is called; unlike
     * SchoolClassActivity there is no empty-list fallback here or in getFileList.
     */
    public List<CommonRemarkItem> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(List<CommonRemarkItem> remarkList) {
        this.remarkList = remarkList;
    }

    public List<SchoolDailyDietFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<SchoolDailyDietFile> fileList) {
        this.fileList = fileList;
    }
}
