/*
 * Reformats full timestamp text into a shorter month-day-time text.
 */
package com.zallaro.nourishinglife.common.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text helpers.
 */
public class VeDate {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为 "MM月dd日 HH:mm"；无法解析时原样返回
	 */
	public static String dataToZhDate(String date) {
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date, new ParsePosition(0));
		// A null from the parse means unreadable input, which is returned unchanged instead of
		// throwing.
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat("MM月dd日 HH:mm").format(d);
	}

}
