/*
 * Wraps a list response of class tasks as a success flag and an ArrayList of SchoolTask. The
 * fields are public, so the accessors are optional.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolTask;

import java.util.ArrayList;

public class SchoolTaskDto {

    public boolean success;

    public ArrayList<SchoolTask> data;

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<SchoolTask> getData() {
        return this.data;
    }

    public void setData(ArrayList<SchoolTask> data) {
        this.data = data;
    }
}
