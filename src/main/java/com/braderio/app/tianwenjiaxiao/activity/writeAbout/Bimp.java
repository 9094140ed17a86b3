/*
 * Holds the shared image-selection state plus two helpers that shrink a photo on decode and write
 * it out as a JPEG file.
 */
package com.braderio.app.tianwenjiaxiao.activity.writeAbout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 写作页面选图的共享状态：drr 为所选图片路径（最多9张），bmp 为已解码的图片，max 为 drr 中已解码的个数。
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/** 按2的幂缩小解码，使长边不超过1000像素 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without loading any pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Halves the size until both sides are at most 1000. For example, 4000x3000 stops at i=2,
		// which gives 1000x750 and an inSampleSize of 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		// The stream is opened again for the real decode because the size pass has already read
		// through the first one.
		options.inJustDecodeBounds = false;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/** 以JPEG保存到filePath */
	public static boolean saveBitmap2file(Bitmap bmp, String filePath) throws IOException {
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			// JPEG at quality 100. The finally block closes the file even if compress throws.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}
}
