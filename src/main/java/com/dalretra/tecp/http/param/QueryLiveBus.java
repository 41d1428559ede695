/*
 * Live query parameters: an integer type and a course id to exclude, both fixed at construction.
 */
package com.dalretra.tecp.http.param;

public class QueryLiveBus extends BaseBusParam {

	private int type;
	private int excludeCourseId;

	public QueryLiveBus(int type, int excludeCourseId) {
		this.type = type;
		this.excludeCourseId = excludeCourseId;
	}

	public int getType() {
		return type;
	}

	public int getExcludeCourseId() {
		return excludeCourseId;
	}
}
