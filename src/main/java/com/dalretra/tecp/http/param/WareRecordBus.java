/*
 * Parameters for recording courseware playback: userName, coursewareid, playingtime and courseType
 * over the inherited portalType, each with a getter and setter.
 */
package com.dalretra.tecp.http.param;

public class WareRecordBus extends BaseBusParam {
	private String userName;
	private int coursewareid;
	/**
	 * A long, unlike the other numbers, and this class sets no unit for it.
	 */
	private long playingtime;
	private int courseType;

	/**
	 * Goes through the setters rather than the fields, so logic added to a setter also runs at
	 * construction; today each setter stores its value unchanged.
	 */
	public WareRecordBus(String userName, int coursewareid, long playingtime,
			int courseType) {
		this.setUserName(userName);
		this.setCoursewareid(coursewareid);
		this.setPlayingtime(playingtime);
		this.setCourseType(courseType);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCoursewareid() {
		return coursewareid;
	}

	public void setCoursewareid(int coursewareid) {
		this.coursewareid = coursewareid;
	}

	public long getPlayingtime() {
		return playingtime;
	}

	public void setPlayingtime(long playingtime) {
		this.playingtime = playingtime;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

}
