/*
 * One class photo album: title, description, theme, cover image and photo count, on top of the
 * shared BasePojo fields such as id, creator and timestamps.
 */
package com.braderio.app.tianwenjiaxiao.dto.classphoto;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

/**
 * 班级相册
 */
public class SchoolClassPhoto extends BasePojo {
	private static final long serialVersionUID = 1L;

	/** 相册名称 */
	private String title;
	/** 相册描述 */
	private String photodesc;
	/** 相册主题（课间、亲子、活动、旅游、其他） */
	private String theme;
	/** 封面图片地址 */
	private String titleImg;
	/** 照片数量 */
	private int count;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhotodesc() {
		return photodesc;
	}

	public void setPhotodesc(String photodesc) {
		this.photodesc = photodesc;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	/**
	 * count is a primitive int, so an album whose count was never set reports 0 rather than null;
	 * it is stored, not computed from any photo list.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
