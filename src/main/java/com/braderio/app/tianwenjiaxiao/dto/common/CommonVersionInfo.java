/*
 * Release details: where the installation package can be fetched and the text describing what
 * changed.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

/**
 * 版本信息
 */
public class CommonVersionInfo {

	/** 安装包下载地址 */
	private String url;
	/** 更新说明 */
	private String remark;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
