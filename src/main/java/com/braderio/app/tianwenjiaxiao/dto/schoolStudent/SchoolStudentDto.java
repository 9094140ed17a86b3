/*
 * Wraps a list response of students as a success flag and an ArrayList of SchoolStudentInfo. Its
 * public fields can be reached directly or through the accessors.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolStudent;

import java.util.ArrayList;

public class SchoolStudentDto {

    public boolean success;

    public ArrayList<SchoolStudentInfo> data;

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<SchoolStudentInfo> getData() {
        return this.data;
    }

    public void setData(ArrayList<SchoolStudentInfo> data) {
        this.data = data;
    }
}
