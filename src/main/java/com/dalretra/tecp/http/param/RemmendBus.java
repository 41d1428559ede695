/*
 * Recommendation query parameters: an integer category and a subject string.
 */
package com.dalretra.tecp.http.param;

public class RemmendBus extends BaseBusParam {

	private int cat;
	private String subject;

	public RemmendBus(int cat, String subject) {
		this.cat = cat;
		this.subject = subject;
	}

	public int getCat() {
		return cat;
	}

	public String getSubject() {
		return subject;
	}
}
