/*
 * Parameters for a comment list query: ruserName, courseType and courseId over the inherited
 * portalType, each with a getter and setter.
 */
package com.dalretra.tecp.http.param;

public class QueryCommentBus extends BaseBusParam {
	private String ruserName;
	private int courseType;
	private int courseId;

	/**
	 * The only constructor; values are stored unchecked, a null ruserName included.
	 */
	public QueryCommentBus(String ruserName, int courseType, int courseId) {
		this.ruserName = ruserName;
		this.courseType = courseType;
		this.courseId = courseId;
	}

	public String getRuserName() {
		return ruserName;
	}

	public void setRuserName(String ruserName) {
		this.ruserName = ruserName;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

}
