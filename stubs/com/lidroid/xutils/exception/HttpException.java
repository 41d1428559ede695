/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members this app calls. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	/** @param exceptionCode the HTTP status, 0 when no reply came */
	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
