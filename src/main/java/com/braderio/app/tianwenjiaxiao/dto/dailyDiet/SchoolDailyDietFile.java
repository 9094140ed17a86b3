/*
 * A data holder for one file attached to a diet entry, linked by dietId, with small and large
 * image paths, a sort number and a file type; accessors pass values through unchanged.
 */
package com.braderio.app.tianwenjiaxiao.dto.dailyDiet;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolDailyDietFile extends BasePojo {
    private Long dietId;

    private String imgMinPath;

    /**
     * orderNum and dietId are boxed, so they may be null, and unboxing a null into an int or long
     * throws NullPointerException.
     */
    private Integer orderNum; //排序号

    private String fileType;


    private String imgMaxPath;

    public String getImgMaxPath() {
        return imgMaxPath;
    }

    public void setImgMaxPath(String imgMaxPath) {
        this.imgMaxPath = imgMaxPath;
    }

    public Long getDietId() {
        return dietId;
    }

    public void setDietId(Long dietId) {
        this.dietId = dietId;
    }



    public String getImgMinPath() {
        return imgMinPath;
    }

    public void setImgMinPath(String imgMinPath) {
        this.imgMinPath = imgMinPath;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
