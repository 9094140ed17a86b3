/*
 * Hashes the UTF-8 bytes of a string; masking each byte with 0xff and padding to two hex digits
 * yields exactly 32 characters.
 */
package com.braderio.app.tianwenjiaxiao.util;

import java.security.MessageDigest;

/**
 * MD5摘要，小写32位十六进制，用作缓存文件名
 */
public class MD5 {

	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
