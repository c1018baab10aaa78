/*
 * Formats dates and millisecond times with patterns, and reads the current time.
 */
package com.talletia.mspice.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	/** 当前日期，如 2024-05-31 */
	public static String getCurrentDateStr() {
		// Same result as getMillScondStr(getMilliScond(), "yyyy-MM-dd").
		return format(new Date(), "yyyy-MM-dd");
	}

	public static String format(Date date, String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe. The default
		// locale affects month names and digits.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** 毫秒时间按格式输出 */
	public static String getMillScondStr(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	/** 当前时间的毫秒数 */
	public static long getMilliScond() {
		return System.currentTimeMillis();
	}
}
