/*
 * Copies a stream into a byte array in 1 KB chunks until read returns -1, then closes the stream.
 * Both HTTP helpers use it to read responses.
 */
package com.braderio.app.tianwenjiaxiao.util.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取输入流
 */
public class StreamTool {

	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
