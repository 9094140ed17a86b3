// Plain stand-in for the RongCloud IMLib group model.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
	private final String name;

	/**
	 * The id and portrait are dropped; the real Group keeps both.
	 */
	public Group(String id, String name, Uri portraitUri) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
