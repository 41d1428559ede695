/*
 * Login request body with a name, a password and two integer type codes. All are fixed at
 * construction and exposed by getters only. The password is kept as the String passed in.
 */
package com.dalretra.tecp.http.param;

public class LoginBody extends BaseBody {

	private String userName;
	private String userPass;
	private int loginType;
	private int portalType;

	public LoginBody(String userName, String userPass, int loginType, int portalType) {
		this.userName = userName;
		this.userPass = userPass;
		this.loginType = loginType;
		this.portalType = portalType;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getPortalType() {
		return portalType;
	}
}
