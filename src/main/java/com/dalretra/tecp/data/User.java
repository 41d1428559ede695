/*
 * Process-wide holder of the logged-in user, created eagerly as a single instance. Login state is
 * just whether userInfo is non-null, and remove() clears it.
 */
package com.dalretra.tecp.data;

import com.dalretra.tecp.http.data.UserInfo;

/**
 * 当前登录用户
 */
public class User {

	private static User user = new User();

	private UserInfo userInfo;

	private User() {
	}

	public static User getInstance() {
		return user;
	}

	public boolean isLogin() {
		return userInfo != null;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** 退出登录 */
	public void remove() {
		userInfo = null;
	}
}
