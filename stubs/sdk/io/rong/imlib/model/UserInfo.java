// Plain stand-in for the RongCloud IMLib user model.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
	private final String userId;
	private final String name;

	/**
	 * portraitUri is dropped; the real UserInfo keeps it.
	 */
	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
