/*
 * Wraps android.util.Log with a debug switch and appends the caller's method, package, file and
 * line, read from a new Throwable's stack trace. The static printLog(type, tag, msg) is the single
 * sink the other log methods feed. It drops non-error messages when isDebug is false and falls
 * back to the tag "UGC". Hex dumping and call-stack printing do not go through that switch.
 */
package com.dalretra.tecp.utils;

import android.util.Log;

import java.util.Map;

public class Debugger {

	public static boolean isDebug = true;
	/**
	 * Decides whether the location suffix is built, which costs one Throwable and one stack walk
	 * per call.
	 */
	public static boolean needLocateInfo = true;

	public static int LOG_TYPE_DEBUG = 0;
	public static int LOG_TYPE_INFO = 1;
	public static int LOG_TYPE_WARNING = 2;
	public static int LOG_TYPE_ERROR = 3;

	private String TAG = null;
	private String packageName = null;

	public Debugger(Class<?> cls) {
		TAG = cls.getSimpleName();
		packageName = cls.getPackage().toString();
	}

	/**
	 * 用于将报文以16进制打印出来
	 * 
	 * @param bs
	 */
	public static void printHexString(byte[] bs) {
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 prints "FF" rather than a
			// sign-extended value, and 10 gives "a", which is padded to "0A". Output goes to
			// standard out with no separator or newline.
			String str = Integer.toHexString(bs[i] & 0xFF);
			if (str.length() == 1) {
				str = '0' + str;
			}
			System.out.print(str.toUpperCase());
		}
	}

	public static String getLineInfo() {
		// Index 0 is this method's own frame, so index 1 is the frame of whoever called it.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return ste.getFileName() + ": Line " + ste.getLineNumber();
	}

	public void log(String msg) {
		// Index 1 is the caller of log. Its location uses the " --@-- at" marker, unlike the " <@>
		// " suffix the static helpers add.
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		String locateInfo = " --@-- at (" + ste.getFileName() + ":"
				+ ste.getLineNumber() + ")";
		msg += locateInfo;

		printLog(LOG_TYPE_INFO, null, msg);
	}

	public static String makeTag(Class cls) {
		// For a class named Foo, this gives "Push_Foo".
		return "Push" + "_" + cls.getSimpleName();
	}

	public static void printLog(int type, String tag, String msg) {
		if ((isDebug) || (type == LOG_TYPE_ERROR)) {
			if (tag == null) {
				tag = "UGC";
			}

			// A type outside 0..3 passes the gate but matches no branch, so nothing is logged.
			if (type == LOG_TYPE_DEBUG) {
				Log.d(tag, msg);

			} else if (type == LOG_TYPE_INFO) {
				Log.i(tag, msg);
			} else if (type == LOG_TYPE_WARNING) {
				Log.w(tag, msg);
			} else if (type == LOG_TYPE_ERROR) {
				Log.e(tag, msg);
			}
		}

		return;
	}

	private static String getPackageName(String fullClassName) {
		String packagePath = fullClassName;
		// "com.a.Foo" gives "com.a", and a name with no dot is returned whole.
		int pos = fullClassName.lastIndexOf('.');

		if (-1 != pos) {
			packagePath = fullClassName.substring(0, pos);
		}

		return packagePath;
	}

	public static void printLog(int type, String msg) {
		if (needLocateInfo) {
			StackTraceElement ste = new Throwable().getStackTrace()[1];
			String fullClassName = ste.getClassName();
			String packageName = getPackageName(fullClassName);

			String locateInfo = " <@> " + ste.getMethodName() + "() at ("
					+ packageName + "." + ste.getFileName() + ":"
					+ ste.getLineNumber() + ")";
			msg += locateInfo;
		}

		printLog(type, null, msg);
	}

	public static void printLog(String msg) {
		// Messages starting with "!" are dropped before any stack lookup is made.
		if (msg.startsWith("!")) {
			return;
		}

		if (needLocateInfo) {
			StackTraceElement ste = new Throwable().getStackTrace()[1];
			String fullClassName = ste.getClassName();
			String packageName = getPackageName(fullClassName);

			String locateInfo = " <@> " + ste.getMethodName() + "() at ("
					+ packageName + "." + ste.getFileName() + ":"
					+ ste.getLineNumber() + ")";
			msg += locateInfo;
		}

		printLog(LOG_TYPE_INFO, null, msg);
	}

	public static void printErrorLog(String msg) {
		if (needLocateInfo) {
			StackTraceElement ste = new Throwable().getStackTrace()[1];
			String fullClassName = ste.getClassName();
			String packageName = getPackageName(fullClassName);

			String locateInfo = " <@> " + ste.getMethodName() + "() at ("
					+ packageName + "." + ste.getFileName() + ":"
					+ ste.getLineNumber() + ")";
			msg += locateInfo;
		}

		printLog(LOG_TYPE_ERROR, null, msg);
	}

	public static void printCallstack() {
		// Logs at verbose level regardless of isDebug.
		Map<Thread, StackTraceElement[]> ts = Thread.getAllStackTraces();
		StackTraceElement[] ste = ts.get(Thread.currentThread());
		for (StackTraceElement element : ste) {
			Log.v("call stack", element.toString());
		}
	}
}
