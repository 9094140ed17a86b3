/*
 * Loads one image off the UI thread: doInBackground fetches the file through ImageService's cache
 * and decodes it downscaled, and onPostExecute puts the bitmap into the ImageView on the main
 * thread. Any failure yields null and leaves the view unchanged.
 */
package com.braderio.app.tianwenjiaxiao.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/**
 * 异步加载图片到ImageView，经由缓存目录
 */
public class AsyncImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;
	private File cache;

	public AsyncImageTask(ImageView imageView, File cache) {
		this.imageView = imageView;
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			File file = ImageService.getImage(url, cache);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// 缩小到不超过1024像素边长
			int sample = 1;
			// Doubles the sample until both sides fit in 1024; e.g. a 3000x2000 image gives
			// 1500x1000 at 2, still too wide, then 750x500 at 4, so sample is 4.
			while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
				sample *= 2;
			}
			// Fresh options so inJustDecodeBounds is off and the second decode returns pixels
			// instead of only sizes.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && imageView != null) {
			imageView.setImageBitmap(result);
		}
	}
}
