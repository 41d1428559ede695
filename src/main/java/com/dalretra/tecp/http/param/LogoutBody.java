/*
 * Logout request body carrying only a user name, fixed at construction.
 */
package com.dalretra.tecp.http.param;

public class LogoutBody extends BaseBody {

	private String userName;

	public LogoutBody(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
