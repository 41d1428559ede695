/*
 * Reads the app's own version name from the package manager. On NameNotFoundException it prints
 * the stack trace and returns an empty string.
 */
package com.dalretra.tecp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

	/** 当前版本名, 取不到时为空 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
