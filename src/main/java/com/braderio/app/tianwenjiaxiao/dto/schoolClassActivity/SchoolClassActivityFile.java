/*
 * A data holder for one file attached to a class activity, linked by activityId, with a file type,
 * large and small locations and a sort number; only the file type is normalized on the way in.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

public class SchoolClassActivityFile extends BasePojo {
	private static final long serialVersionUID = 1L;

	/**
	 * activityId and orderNum are primitives and read 0 when unset, unlike the boxed fields of
	 * SchoolDailyDietFile.
	 */
	private long activityId;

    private String fileType;

    private String fileMaxLocation;

    private String fileMinLocation;

    private int orderNum;

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        // Trims surrounding whitespace, so " a " is stored as "a"; null is stored as null instead
        // of throwing.
        this.fileType = fileType == null ? null : fileType.trim();
    }

    public String getFileMaxLocation() {
        return fileMaxLocation;
    }

    public void setFileMaxLocation(String fileMaxLocation) {
        this.fileMaxLocation = fileMaxLocation;
    }

    public String getFileMinLocation() {
        return fileMinLocation;
    }

    public void setFileMinLocation(String fileMinLocation) {
        this.fileMinLocation = fileMinLocation;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
