/*
 * Returns a local file for an image URL, downloading it into the cache directory only when the
 * file named by the URL's MD5 is absent, so later requests for the same URL reuse that file.
 */
package com.braderio.app.tianwenjiaxiao.service;

import com.braderio.app.tianwenjiaxiao.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片缓存：图片按 MD5(url).jpg 存放在缓存目录，没有时先下载
 */
public class ImageService {

	public static File getImage(String path, File cacheDir) throws Exception {
		File file = new File(cacheDir, MD5.getMD5(path) + ".jpg");
		if (!file.exists()) {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any status other than 200, redirects included, throws instead of caching a response
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("图片下载失败：" + conn.getResponseCode());
			}
			// Writes to a .tmp file first and renames it at the end, so a partial download never
			// appears under the final name that the exists() check looks for.
			File tmp = new File(cacheDir, file.getName() + ".tmp");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			tmp.renameTo(file);
		}
		return file;
	}
}
