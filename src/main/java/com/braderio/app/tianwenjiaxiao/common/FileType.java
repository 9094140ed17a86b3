/*
 * String names for the kinds of file the app handles, compared as plain string values.
 */
package com.braderio.app.tianwenjiaxiao.common;

public class FileType {

	/**
	 * 文件处理的类型。 音频文件audio 图片文件img 视频video 附件attachment
	 */
	public static final String FileType_audio = "audio";
	public static final String FileType_img = "img";
	public static final String FileType_video = "video";
	public static final String FileType_attachment = "attachment";

	
}
