/*
 * Response wrapper carrying a list of SchoolClassPhotoItem entries, the photos of an album;
 * getSuccess and isSuccess both read the same success flag.
 */
package com.braderio.app.tianwenjiaxiao.dto.classphoto;

import java.util.List;

/**
 * 相册照片列表Dto
 */
public class ClassPhotoItemDto {

	public boolean success;

	public List<SchoolClassPhotoItem> data;

	public boolean getSuccess() {
		return success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<SchoolClassPhotoItem> getData() {
		return data;
	}

	public void setData(List<SchoolClassPhotoItem> data) {
		this.data = data;
	}
}
