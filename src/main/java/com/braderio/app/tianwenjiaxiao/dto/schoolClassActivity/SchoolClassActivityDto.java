/*
 * Pairs a success flag with a list of SchoolClassActivity records; the public fields and the
 * accessors share state, and success reads false and data null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity;

import java.util.ArrayList;

public class SchoolClassActivityDto {
    public boolean success;
    public ArrayList<SchoolClassActivity> data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<SchoolClassActivity> getData() {
        return data;
    }

    public void setData(ArrayList<SchoolClassActivity> data) {
        this.data = data;
    }
}
