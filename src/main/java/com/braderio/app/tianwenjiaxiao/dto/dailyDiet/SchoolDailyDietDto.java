/*
 * Pairs a success flag with a list of SchoolDailyDiet records; the public fields and the accessors
 * share state, and success reads false and data null until set.
 */
package com.braderio.app.tianwenjiaxiao.dto.dailyDiet;

import java.util.ArrayList;

public class SchoolDailyDietDto {
    public boolean success;
    public ArrayList<SchoolDailyDiet> data;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<SchoolDailyDiet> getData() {
        return data;
    }

    public void setData(ArrayList<SchoolDailyDiet> data) {
        this.data = data;
    }
}
