/*
 * xUtils request parameters that set a JSON content type, two client version headers and, when
 * present, a session header, all at construction.
 */
package com.dalretra.tecp.http.param;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.dalretra.tecp.constants.Constants;

public class BaseParams extends RequestParams {
	
	public BaseParams(){

		// 设置与服务器通信过程中请求体类型
		setContentType("application/json");

		// 设置客户端版本
		setHeader("_xClient_version", "1");
		setHeader("_xClient_version_desc", "1.0");
		// 设置sessionid
		if (!TextUtils.isEmpty(Constants.SESSIONID)) {
			setHeader("_x_sessionid", Constants.SESSIONID);
		}
	}
	
}
