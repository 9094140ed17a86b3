/*
 * Writes per-image JPEG copies into one folder under external storage. After submit it empties
 * that folder and resets the shared Bimp lists and counter together.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 待上传图片的临时目录
 */
public class WriteFileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/braderio/formats/";

	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		new File(SDPATH).mkdirs();
		// Saved with quality 90 and a ".JPEG" extension; images with the same base name overwrite
		// each other.
		FileOutputStream out = new FileOutputStream(SDPATH + picName + ".JPEG");
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	// 上传后删除临时文件，并清空已选图片，下次写作从空白开始
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
	}
}
