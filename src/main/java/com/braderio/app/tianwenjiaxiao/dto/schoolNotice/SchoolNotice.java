/*
 * Carries one school notice with its audience, content, attachments, remarks, like count and the
 * reader's like flag, author name and thumbnail, plus pageStart and pageSize paging values. It
 * extends BasePojo, so further shared fields come from there. The two list getters never return
 * null: when the field is unset they hand back a new empty ArrayList. setBeGood and setIsBeGood
 * both write the one isBeGood field that getIsBeGood reads. The int counts and long paging values
 * start at 0, and the String fields start as null.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolNotice;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItem;

import java.util.ArrayList;
import java.util.List;

public class SchoolNotice extends BasePojo {

    /**
     * Fixed at 1 so that Java serialization accepts stored or sent copies of this object after a
     * recompile, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    // 通知对象
    private String noticeObject;
    // 通知内容
    private String noticeContent;
    // 是否有文件
    private String hasFile;
    // 点赞数量
    private int goodCount;
    // 是否点赞
    private boolean isBeGood;
    // 附件列表
    private List<SchoolNoticeFile> fileList;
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
     * Reads a primitive long, so an unset start comes back as 0, not null.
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
     * Writes the same isBeGood field as setIsBeGood, so whichever setter runs last decides the
     * value.
     */
    public void setBeGood(boolean isBeGood) {
        this.isBeGood = isBeGood;
    }

    /**
     * When fileList is null this builds a new empty list on every call without storing it, so
     * items added to that returned list are lost. Otherwise it returns the stored list itself, and
     * changes to it change this notice.
     */
    public List<SchoolNoticeFile> getFileList() {
        if (fileList == null) {
            return new ArrayList<SchoolNoticeFile>();
        } else {
            return fileList;
        }
    }

    public void setFileList(List<SchoolNoticeFile> fileList) {
        if (fileList == null) {
            this.fileList = new ArrayList<SchoolNoticeFile>();
        }
        // Stores the caller's list reference, not a copy, so later edits to a non-null list show
        // through getFileList.
        this.fileList = fileList;
    }

    /**
     * Works like getFileList: it returns a fresh, unstored empty list while remarkList is null,
     * and the live stored list once one is set.
     */
    public List<CommonRemarkItem> getRemarkList() {
        if (remarkList == null) {
            return new ArrayList<CommonRemarkItem>();
        } else {
            return remarkList;
        }
    }

    public void setRemarkList(List<CommonRemarkItem> remarkList) {
        if (remarkList == null) {
            this.remarkList = new ArrayList<CommonRemarkItem>();
        }
        this.remarkList = remarkList;
    }

    public String getNoticeObject() {
        return noticeObject;
    }

    public void setNoticeObject(String noticeObject) {
        this.noticeObject = noticeObject;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getHasFile() {
        return hasFile;
    }

    public void setHasFile(String hasFile) {
        this.hasFile = hasFile;
    }

    /**
     * Returns a primitive int, so a notice whose count was never set reads as 0.
     */
    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    /**
     * Reads the flag that either setBeGood or setIsBeGood last wrote. It is false until one of
     * them is called.
     */
    public boolean getIsBeGood() {
        return isBeGood;
    }

    public void setIsBeGood(boolean isBeGood) {
        this.isBeGood = isBeGood;
    }
}
