/*
 * Pairs a key with a display name for one home-screen module the user may open; StartBaseUserInfo
 * holds a list of these.
 */
package com.braderio.app.tianwenjiaxiao.dto;

/**
 * 首页模块权限
 */
public class CommonPermissionModel {
	private String modelKey;
	private String modelName;

	public String getModelKey() {
		return modelKey;
	}

	public void setModelKey(String modelKey) {
		this.modelKey = modelKey;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
}
