/*
 * Describes one attachment of a school notice. noticeId refers to the notice that owns it, two
 * URLs give the large and small versions, and a type and an order number complete it. Every field
 * is a boxed number or a String, so each reads as null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolNotice;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolNoticeFile extends BasePojo {

    private static final long serialVersionUID = 1L;
    // 通知Id 外键
    private Long noticeId;
    // 大图Url
    private String fileMaxUrl;
    // 小图URL
    private String fileMinUrl;
    // 类型
    private String fileType;
    // 顺序编号
    private Integer orderNum;

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public String getFileMaxUrl() {
        return fileMaxUrl;
    }

    public void setFileMaxUrl(String fileMaxUrl) {
        this.fileMaxUrl = fileMaxUrl;
    }

    public String getFileMinUrl() {
        return fileMinUrl;
    }

    public void setFileMinUrl(String fileMinUrl) {
        this.fileMinUrl = fileMinUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Unboxing a null orderNum, for example when comparing it to an int while sorting, throws
     * NullPointerException.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
