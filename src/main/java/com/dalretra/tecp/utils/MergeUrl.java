/*
 * Builds an image request URL on HTTP_HOST_IP from the given path with the spec 180X135. Null or
 * empty input returns an empty string.
 */
package com.dalretra.tecp.utils;

import android.text.TextUtils;

import com.dalretra.tecp.http.HttpURL;

public class MergeUrl {
	public static String merge(String imageUrl) {
		StringBuffer mMergeUrl = new StringBuffer();
		if (!TextUtils.isEmpty(imageUrl)) {
			mMergeUrl.append(HttpURL.HTTP_HOST_IP);
			mMergeUrl.append("image.do?url=");
			mMergeUrl.append(imageUrl);
			mMergeUrl.append("&spec=180X135");
		}
		return mMergeUrl.toString();
	}
}
