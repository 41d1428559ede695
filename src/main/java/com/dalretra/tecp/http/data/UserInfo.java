/*
 * Mutable bean describing a user profile. User keeps an instance as the login state, so any
 * non-null one stored there counts as logged in. Accessors do no checks: userId defaults to 0 and
 * the strings to null.
 */
package com.dalretra.tecp.http.data;

public class UserInfo {

	private int userId;
	private String userName;
	private String realName;
	private String nickname;
	private String headImgUrl;
	private String schoolName;
	private String grade;
	/**
	 * Held as a string, so characters such as leading zeros or a plus sign survive unchanged.
	 */
	private String telNumber;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}
}
