/*
 * Photo entry carrying an id and two image URLs; the URL setters trim surrounding whitespace and
 * pass null through, so values set through them come back unpadded.
 */
package com.braderio.app.tianwenjiaxiao.dto.classphoto;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

/**
 * 班级相册项
 *
 */
public class SchoolClassPhotoItem extends BasePojo {
    private long photoId;

    private String imgMinUrl;

    private String imgMaxUrl;

    public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getImgMinUrl() {
        return imgMinUrl;
    }

    public void setImgMinUrl(String imgMinUrl) {
        // " a.jpg " is stored as "a.jpg"; null stays null rather than failing on trim().
        this.imgMinUrl = imgMinUrl == null ? null : imgMinUrl.trim();
    }

    public String getImgMaxUrl() {
        return imgMaxUrl;
    }

    public void setImgMaxUrl(String imgMaxUrl) {
        this.imgMaxUrl = imgMaxUrl == null ? null : imgMaxUrl.trim();
    }

   
}
