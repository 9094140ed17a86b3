/*
 * Wraps a response holding a single SchoolStudentInfo and a success flag, unlike SchoolStudentDto,
 * which holds a list.
 */
package com.braderio.app.tianwenjiaxiao.dto.schoolStudent;

public class SchoolStudentInfoDto {

    public boolean success;

    public SchoolStudentInfo data;

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SchoolStudentInfo getData() {
        return this.data;
    }

    public void setData(SchoolStudentInfo data) {
        this.data = data;
    }
}
