/*
 * Watch-history query for one user over a time window. Begin and end are plain strings, so their
 * format is whatever the caller passes.
 */
package com.dalretra.tecp.http.param;

public class WatchHistoryBus extends BaseBusParam {

	private int userId;
	private String beginTime;
	private String endTime;

	public WatchHistoryBus(int userId, String beginTime, String endTime) {
		this.userId = userId;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	public int getUserId() {
		return userId;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
