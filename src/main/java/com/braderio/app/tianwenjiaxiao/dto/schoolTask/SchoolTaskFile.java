/*
 * Describes one attachment of a class task. taskId links it to its task, two URLs give the large
 * and small versions, and a type and an order number complete it. Every field reads as null until
 * set. The taskId accessors come before the field declarations, which Java allows.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolTask;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolTaskFile extends BasePojo {

    private static final long serialVersionUID = 1L;

    /**
     * Returns null until a task id has been set.
     */
    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    // 班级任务关联Id
    private Long taskId;
    // 大图地址
    private String fileMaxUrl;
    // 文件类型
    private String fileType;
    // 小图地址
    private String fileMinUrl;
    // 排序编号
    private Integer orderNum;

    public String getFileMaxUrl() {
        return fileMaxUrl;
    }

    public void setFileMaxUrl(String fileMaxUrl) {
        this.fileMaxUrl = fileMaxUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileMinUrl() {
        return fileMinUrl;
    }

    public void setFileMinUrl(String fileMinUrl) {
        this.fileMinUrl = fileMinUrl;
    }

    /**
     * orderNum is an Integer, so it can be null. Sorting code that unboxes it must handle that
     * case, or it throws NullPointerException.
     */
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
