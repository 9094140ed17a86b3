/*
 * Static helpers that turn loose input (strings, map values or arbitrary objects) into dates,
 * numbers and formatted text, returning null, "" or zero instead of throwing on bad input. Date
 * parsing goes through StringToDate, and each rounding helper parses through Object2Double first,
 * so unreadable input prints as zero. Each call builds its own SimpleDateFormat, so no formatter
 * state is shared between calls.
 */
package com.braderio.app.tianwenjiaxiao.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class StringUtil {
	/**
	 * Null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String input){
        return input == null||input.length()==0;
    }
    
	public static String getString(String input) {
		return isEmpty(input)?"":input;
	}
    
	/**
	 * Lenient SimpleDateFormat parsing reads only a leading yyyy-MM-dd: "2020-01-05abc" still
	 * parses, "2020-02-30" rolls over to 1 March, and empty or unparseable input yields null.
	 */
	public static Date StringToDate(String datestr) {
		if (!isEmpty(datestr)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				return sdf.parse(datestr);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/**
	 * A present key's value is replaced by its parsed Date, or by null when the value is null or
	 * unreadable; an absent key leaves the map unchanged.
	 */
	public static Map<String,Object> formatDate(Map<String,Object> map,String item){
		if (map.containsKey(item)) {
			Date date = StringToDate(String.valueOf(map.get(item)));
			// Removing before putting moves the key to the end of an insertion-ordered map.
			map.remove(item);
			map.put(item, date);
		}
		return map;
	}
	/**
	 * 将yyyyMM格式的时间转换为yyyy.MM，解析失败返回null
	 * @param dateString
	 * @return
	 */
	public static String formatDateString(String dateString){
		SimpleDateFormat formatStart = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy.MM");
		String dateStr = null;
		try {
			// "202003" becomes "2020.03"; a parse failure leaves dateStr null.
			Date date = formatStart.parse(dateString);
			dateStr = formatEnd.format(date);
		} catch (ParseException e) {
		}
		return dateStr;
	}

	public static String toShortDateString(Date dt) {
		SimpleDateFormat myFmt = new SimpleDateFormat("yy年MM月dd日");
		return myFmt.format(dt);
	}
	
	/**
	 * Object转Long
	 */
	public static long Object2Long(Object obj){
		long result=0L;
		try{
			// A null obj becomes the string "null" and fails parsing, so it returns 0, as does
			// "12.5" for this long parse.
			result=Long.parseLong(String.valueOf(obj));
		}catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * Object转Float
	 */
	public static float Object2Float(Object obj){
		float result=0f;
		try{
			result=Float.parseFloat(String.valueOf(obj));
		}catch(Exception e){
			
		}
		return result;
	}
	
	/**
	 * Object转Double
	 */
	public static double Object2Double(Object obj){
		double result=0d;
		try{
			result=Double.parseDouble(String.valueOf(obj));
		}catch(Exception e){
			
		}
		return result;
	}

	/**
	 * 四舍五入保留2位小数
	 * @param obj
	 * @return
	 */
	public static String doubleRound(Object obj) {
		double df=Object2Double(obj);
		// Formatter rounds half up in the default locale, so 3.14159 gives "3.14" and "abc" gives
		// "0.00".
		return String.format("%.2f", df);
	}
	
	/**
	 * 四舍五入保留4位小数
	 * @param obj
	 * @return
	 */
	public static String doubleRound4(Object obj) {
		double df=Object2Double(obj);
		return String.format("%.4f", df);
	}	
	
	/**
	 * 四舍五入取整
	 * @param obj
	 * @return
	 */
	public static String doubleRoundInt(Object obj) {
		double df=Object2Double(obj);
		return String.format("%.0f", df);
	}	
	
	/**
	 * 获取本月最后一个工作日，月底是周六或周日则提前至周五
	 * @return
	 */
	public static Calendar getLastWorkDay() {
		Calendar gc = Calendar.getInstance();
		// The current time of day is kept; a month ending on Sunday the 31st steps back two days
		// to Friday the 29th, and a Saturday steps back one.
		gc.set(Calendar.DATE, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (gc.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			gc.add(Calendar.DATE, -2);
		} else if (gc.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			gc.add(Calendar.DATE, -1);
		}
		return gc;
	}
	
	/**
	 * 将日期转换成格式为yyyy-MM-dd的字符型，为null时取当前日期
	 * 
	 * @param obj
	 * @return
	 */
	public static String getDateFormat(Object obj) {
		String sDate;
		Date dDate;
		SimpleDateFormat formatM = new SimpleDateFormat("yyyy-MM-dd");
		if (obj == null) {
			sDate = formatM.format(new Date());
		} else {
			// Any non-null obj must be a Date, or the cast throws ClassCastException.
			dDate = (Date) obj;
			sDate = formatM.format(dDate);
		}
		return sDate;
	}
	
}
