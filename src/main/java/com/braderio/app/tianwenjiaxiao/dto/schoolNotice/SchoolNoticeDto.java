/*
 * Wraps a list response of school notices as a success flag and an ArrayList of SchoolNotice. The
 * fields are public, so the accessors are optional.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolNotice;

import java.util.ArrayList;

public class SchoolNoticeDto {

    public boolean success;

    public ArrayList<SchoolNotice> data;

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns null if no list was ever set.
     */
    public ArrayList<SchoolNotice> getData() {
        return this.data;
    }

    public void setData(ArrayList<SchoolNotice> data) {
        this.data = data;
    }
}
