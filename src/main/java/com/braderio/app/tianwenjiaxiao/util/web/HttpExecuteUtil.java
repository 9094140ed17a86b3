/*
 * Runs a GET or a form-encoded POST and returns the response body decoded as UTF-8, or null for
 * any status other than 200, in which case the body is not read. Both GET entry points share get
 * and differ only in the timeout used for connecting and for reading. Every path disconnects in
 * finally, even after an exception.
 */
package com.braderio.app.tianwenjiaxiao.util.web;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 执行GET或POST请求，返回响应内容
 */
public class HttpExecuteUtil {

	public static String getHttpGetConn(String url) throws Exception {
		return get(url, 15000);
	}

	// 超时较短，用于界面线程上的调用
	public static String getHttpGetConnShort(String url) throws Exception {
		return get(url, 5000);
	}

	// 参数（如密码）放在POST请求体中，不出现在地址里
	public static String getHttpPostConn(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		// Enables the request body. The write below sends it, and getResponseCode then completes
		// the exchange.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(StreamTool.read(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String get(String url, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(StreamTool.read(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
