/*
 * Request parameter carrying only a user name, fixed at construction.
 */
package com.dalretra.tecp.http.param;

public class GetUserInfoBus extends BaseBusParam {

	private String userName;

	public GetUserInfoBus(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
