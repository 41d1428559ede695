/*
 * Holds one boolean, false until set, read through getIsSuccess.
 */
package com.dalretra.tecp.http.data;

public class SuccessInfo {
	private boolean isSuccess;

	public boolean getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
}
