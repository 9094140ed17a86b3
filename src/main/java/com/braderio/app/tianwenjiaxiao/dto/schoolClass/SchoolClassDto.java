/*
 * Pairs a success flag with a list of SchoolClassInfo records; the public fields and the accessors
 * share state, and success reads false and data null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolClass;

import java.util.ArrayList;

public class SchoolClassDto {
    public boolean success;
    public ArrayList<SchoolClassInfo> data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<SchoolClassInfo>  getData() {
        return data;
    }

    public void setData(ArrayList<SchoolClassInfo> data) {
        this.data = data;
    }
}
