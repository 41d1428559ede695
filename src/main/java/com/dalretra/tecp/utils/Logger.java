/*
 * Passes the tag and message unchanged to android.util.Log at error, debug or verbose level.
 */
package com.dalretra.tecp.utils;

import android.util.Log;

public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
