/*
 * Parameters for submitting a comment: seven fields on top of the inherited portalType, each with
 * a getter and setter. The only constructor takes all seven values at once, so no instance exists
 * without them. Its courseType, courseId and ruserName match the fields of QueryCommentBus, so a
 * comment posted with these values is expected to be queried with the same three.
 */
package com.dalretra.tecp.http.param;

public class CommentBus extends BaseBusParam {
	
	private int ruserId;
	private String ruserName;
	private int preplyId;
	private int courseType;
	private int courseId;
	private String rcontent;
	private int star;

	/**
	 * Assigns each field directly, without checks. A null ruserName or rcontent is stored as is,
	 * and star may be any int, including 0 or a negative number.
	 */
	public CommentBus(int ruserId, String ruserName, int preplyId,
			int courseType, int courseId, String rcontent, int star) {
		this.ruserId = ruserId;
		this.ruserName = ruserName;
		this.preplyId = preplyId;
		this.courseType = courseType;
		this.courseId = courseId;
		this.rcontent = rcontent;
		this.star = star;
	}

	public int getRuserId() {
		return ruserId;
	}

	public void setRuserId(int ruserId) {
		this.ruserId = ruserId;
	}

	public String getRuserName() {
		return ruserName;
	}

	public void setRuserName(String ruserName) {
		this.ruserName = ruserName;
	}

	public int getPreplyId() {
		return preplyId;
	}

	public void setPreplyId(int preplyId) {
		this.preplyId = preplyId;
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

	public String getRcontent() {
		return rcontent;
	}

	public void setRcontent(String rcontent) {
		this.rcontent = rcontent;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

}
