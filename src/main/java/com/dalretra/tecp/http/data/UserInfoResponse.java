/*
 * Response carrying a user list. LoginActivity uses only the first entry and copies sessionId into
 * Constants.
 */
package com.dalretra.tecp.http.data;

import java.util.List;

/**
 * 用户信息; 登录时还带有会话标识
 */
public class UserInfoResponse extends BaseResponse {

	private String sessionId;
	/**
	 * May be null or empty even on a successful result.
	 */
	private List<UserInfo> resultList;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public List<UserInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<UserInfo> resultList) {
		this.resultList = resultList;
	}
}
