/*
 * Writes the bitmap to the given path as a JPEG at quality 100, closes the stream and returns
 * whether compression succeeded.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/**
 * 把裁剪后的头像存为JPEG文件
 */
public class BimpChangePersonPhoto {

	public static boolean saveBitmap2file(Bitmap bmp, String filename) throws Exception {
		FileOutputStream out = new FileOutputStream(filename);
		boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return ok;
	}
}
