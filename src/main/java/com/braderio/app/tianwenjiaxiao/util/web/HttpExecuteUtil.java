package com.braderio.app.tianwenjiaxiao.util.web;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 执行GET请求，返回响应内容
 */
public class HttpExecuteUtil {

	public static String getHttpGetConn(String url) throws Exception {
		return get(url, 15000);
	}

	// 超时较短，用于界面线程上的调用
	public static String getHttpGetConnShort(String url) throws Exception {
		return get(url, 5000);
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
