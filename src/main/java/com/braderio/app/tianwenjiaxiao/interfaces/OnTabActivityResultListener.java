/*
 * Callback through which a tab receives a forwarded activity result.
 */
package com.braderio.app.tianwenjiaxiao.interfaces;

import android.content.Intent;

public interface OnTabActivityResultListener {
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
