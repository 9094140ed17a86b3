/*
 * Static helpers that turn dates into display or file-name strings and divide two numeric strings.
 */
package com.braderio.app.tianwenjiaxiao.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化与除法工具
 */
public class DateFormatUtil {

	/** 显示用时间，如 2015-06-01 08:30；空时间返回空串 */
	public static String formatToStringTime(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** 时间（到秒），用作文件名 */
	public static String formatToStringTimeDetail(Date date) {
		// Unlike the display format, a null date is not handled here; the compact pattern has no
		// separators so it fits in a file name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	/** v1/v2，保留scale位小数，四舍五入 */
	public static double div(String v1, String v2, int scale) {
		// Example: div("2", "3", 2) rounds 0.666… to 0.67; a non-numeric string or a zero divisor
		// throws.
		return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
