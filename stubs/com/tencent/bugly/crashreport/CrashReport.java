/* Stand-in for the Bugly crash-report service (not rebuilt here): it only logs. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean debugMode) {
		Log.i("CrashReport", "crash reporting stand-in, app id " + appId);
	}
}
