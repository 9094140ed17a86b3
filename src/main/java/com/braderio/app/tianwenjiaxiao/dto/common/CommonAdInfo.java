/*
 * One advertisement: the image to display and the link it points to, both plain strings with no
 * format check here.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

/**
 * 广告信息
 */
public class CommonAdInfo {

	/** 广告链接地址 */
	private String httpUrl;
	/** 广告图片地址 */
	private String imgUrl;

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
