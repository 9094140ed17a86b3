/*
 * Wraps a list response of school reports as a success flag and an ArrayList of SchoolReport. Both
 * fields are public, so the getters and setters are optional.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolReport;

import java.util.ArrayList;

public class SchoolReportDto {

    public boolean success;

    public ArrayList<SchoolReport> data;

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<SchoolReport> getData() {
        return this.data;
    }

    public void setData(ArrayList<SchoolReport> data) {
        this.data = data;
    }
}
