/*
 * URL-encodes a query value as UTF-8 and turns null into an empty string.
 */
package com.braderio.app.tianwenjiaxiao.util.web;

import java.net.URLEncoder;

/**
 * 参数编码
 */
public class Url {

	public static String encoder(String value) throws Exception {
		if (value == null) {
			return "";
		}
		return URLEncoder.encode(value, "UTF-8");
	}
}
