/*
 * Computed once when the class loads, from the system display width; e.g. a width of 1080 pixels
 * gives 270.
 */
package com.braderio.app.tianwenjiaxiao.util;

import android.content.res.Resources;

/**
 * 图片九宫格中每个格子的边长（像素）：屏幕宽度的四分之一
 */
public class ImageListAdapterWidth {

	public static int w = Resources.getSystem().getDisplayMetrics().widthPixels / 4;
}
