/*
 * External storage counts as available only in the mounted read-write state; getKbSize truncates,
 * so a 1500-byte file reports 1.
 */
package com.braderio.app.tianwenjiaxiao.util.web;

import android.os.Environment;

import java.io.File;

/**
 * SD卡与文件大小工具
 */
public class FileUtils {

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件大小（KB） */
	public static long getKbSize(File file) {
		return file.length() / 1024;
	}
}
