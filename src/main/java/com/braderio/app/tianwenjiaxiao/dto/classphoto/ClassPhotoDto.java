/*
 * Response wrapper carrying a list of SchoolClassPhoto albums; the list is null until setData is
 * called or the public field is filled in.
 */
package com.braderio.app.tianwenjiaxiao.dto.classphoto;

import java.util.List;

/**
 * 班级相册列表Dto
 */
public class ClassPhotoDto {

	public boolean success;

	public List<SchoolClassPhoto> data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<SchoolClassPhoto> getData() {
		return data;
	}

	public void setData(List<SchoolClassPhoto> data) {
		this.data = data;
	}
}
