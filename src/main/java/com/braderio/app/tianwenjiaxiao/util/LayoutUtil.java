/*
 * Visibility helpers that ignore a null view; hidden views use GONE, so they give up their layout
 * space.
 */
package com.braderio.app.tianwenjiaxiao.util;

import android.view.View;

/**
 * 显示、隐藏布局
 */
public class LayoutUtil {

	public static void showLayout(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void goneLayout(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
}
