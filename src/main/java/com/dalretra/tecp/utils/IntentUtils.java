/*
 * Starts VodActivity for a course, passing the course and its type as extras under the two keys
 * below. A null course shows a toast instead and starts nothing.
 */
package com.dalretra.tecp.utils;

import android.content.Context;
import android.content.Intent;

import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.VodActivity;

public class IntentUtils {
	public static final String INTENT_COURSE_INFO = "course_info";
	public static final String INTENT_COURSE_TYPE = "course_type";

	public static void skipToVod(Context mContext, CourseInfo courseInfo,
			int courseType) {
		if (courseInfo != null) {
			Intent mIntent = new Intent(mContext, VodActivity.class);
			mIntent.putExtra(INTENT_COURSE_INFO, courseInfo);
			mIntent.putExtra(INTENT_COURSE_TYPE, courseType);
			mContext.startActivity(mIntent);
		} else {
			ToastUtils.getInstance().showToast("无课程数据");
		}
	}
}
