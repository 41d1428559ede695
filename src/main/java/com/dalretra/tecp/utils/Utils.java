/*
 * Static helpers: a double-tap guard and a label combining a course's date and period.
 */
package com.dalretra.tecp.utils;

import android.text.TextUtils;

import com.dalretra.tecp.http.data.CourseInfo;

import java.util.Date;

public class Utils {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only accepted clicks move lastClickTime. For clicks at 1000 and 1200 ms, timeD is 200,
		// so the second is rejected. A click at 1300 then gives 300 and is accepted.
		if (0 < timeD && timeD < 250) {
			return true;
		}

		lastClickTime = time;
		return false;
	}

	public static String getTime(CourseInfo vodListInfo) {
		StringBuffer buffer = new StringBuffer();
		String time = TimeUtils.DateToString(new Date(
				vodListInfo.getClassTimes()), "yyyy-MM-dd");
		// The result is the yyyy-MM-dd date, a tab and the period, and the tab is dropped when
		// either part is empty.
		if (!TextUtils.isEmpty(time)) {
			buffer.append(time);
		}
		if (!TextUtils.isEmpty(vodListInfo.getPeriod())) {
			if (!TextUtils.isEmpty(buffer)) {
				buffer.append("\t");
			}
			buffer.append(vodListInfo.getPeriod());
		}
		return buffer.toString();
	}
}
