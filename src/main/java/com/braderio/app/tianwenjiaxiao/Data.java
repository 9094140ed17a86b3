/*
 * Application subclass keeping a remark count in memory; it starts at zero and lives only with the
 * process.
 */
package com.braderio.app.tianwenjiaxiao;

import android.app.Application;

public class Data extends Application {
	int remarkCount;

	public int getRemarkCount() {
		return remarkCount;
	}

	public void setRemarkCount(int remarkCount) {
		this.remarkCount = remarkCount;
	}

	@Override
	public String toString() {
		return "Data [remarkCount=" + remarkCount + "]";
	}
}
