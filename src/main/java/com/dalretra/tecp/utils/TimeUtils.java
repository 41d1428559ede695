/*
 * Formats dates with SimpleDateFormat in the default locale and turns millisecond play times into
 * clock-style text.
 */
package com.dalretra.tecp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static String getCurrentTime(String format) {
		return DateToString(new Date(), format);
	}

	/**
	 * 距离date前days天的日期, 格式为"yyyy-MM-dd 00:00:00"
	 */
	public static String dateAwayFromCurrDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		// The digits and colons in this pattern are printed as literal text, so the time part
		// always reads 00:00:00, whatever time the date carried.
		return DateToString(calendar.getTime(), "yyyy-MM-dd 00:00:00");
	}

	/**
	 * 播放时间, 毫秒转为"mm:ss", 超过一小时为"HH:mm:ss"
	 */
	public static String calculatTime(int ms) {
		// Example: 3,725,000 ms is 3725 s, 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 125,000
		// ms has no whole hour and gives "02:05".
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static String DateToString(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}
}
