/*
 * A data holder for one class activity post, with class, title, detail, flag, paging, author,
 * count and list fields. Unlike the other holders, its list accessors never hand out null: setters
 * store an empty list in place of null, and getters return a new empty list while the field is
 * still null.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.ArrayList;
import java.util.List;

public class SchoolClassActivity extends BasePojo {
	private static final long serialVersionUID = 1L;
    private long classId;
    private String className; //班级名

    private String title;
    private String detail;
    /**
     * hasFile reads as the zero char until set and is not derived from fileList.
     */
    private char hasFile;

    

    private long pageStart;
    private long pageSize;

    private String createOperatorPersonMinPhoto; //用户头像
    private String createOperatorName; // 用户名字
    /**
     * The counts are set independently of remarkList, so remarkCount can differ from the list size
     * unless the caller keeps them equal.
     */
    private int remarkCount;  // 评论个数
    private int  goodCount; // 点赞次数
    private boolean isBeGood; // 标识当前登录用户是否被该活动点赞

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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
     * Writes the same field as setIsBeGood, so either setter changes what getIsBeGood returns.
     */
    public void setBeGood(boolean beGood) {
        isBeGood = beGood;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    private List<CommonRemarkItem> remarkList; //评论内容列表
    private List<SchoolClassActivityFile> fileList; // 文件列表

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public char getHasFile() {
        return hasFile;
    }

    public void setHasFile(char hasFile) {
        this.hasFile = hasFile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<CommonRemarkItem> getRemarkList() {
        // While the field is null, each call returns a new empty list that is not stored, so items
        // added to it are lost; call setRemarkList first to keep changes.
        return remarkList == null? new ArrayList<CommonRemarkItem>():remarkList;
    }

    public void setRemarkList(List<CommonRemarkItem> remarkList) {
        // Passing null stores a fresh empty list, so after any call the field is non-null and
        // later getters return this same list.
        if(remarkList == null)
            this.remarkList = new ArrayList<CommonRemarkItem>();
        else
            this.remarkList = remarkList;
    }

    public List<SchoolClassActivityFile> getFileList() {
        // Same fallback as getRemarkList: while the field is null, additions to the returned list
        // are not kept.
        return fileList == null?new ArrayList<SchoolClassActivityFile>():fileList;
    }

    public void setFileList(List<SchoolClassActivityFile> fileList) {
        if(fileList == null)
            this.fileList = new ArrayList<SchoolClassActivityFile>();
        else
            this.fileList = fileList;
    }
}
