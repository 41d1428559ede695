/*
 * Plain holder for one entry of a comment list, with thirteen fields, each read or written by a
 * getter and setter without checks. CommentResponse carries a list of these in resultList. Numeric
 * fields are primitives, so any never set read as 0, while the String fields read as null.
 */
package com.dalretra.tecp.http.data;

public class CommentInfo {
	private int replyid;
	private int ruserid;
	private int star;
	private String rcontent;
	private int courseid;
	private int preplyid;
	private int status;
	private String ruserName;
	/**
	 * replyTime and audit_date stay as the strings received; nothing here parses them, so ordering
	 * or formatting falls to the caller.
	 */
	private String replyTime;
	/**
	 * The underscore names here and in their accessors differ from the other fields; renaming them
	 * changes the accessor names, so name-based mapping must change with them.
	 */
	private int audit_user_id;
	private String audit_date;
	private int deleteflag;
	private int courseType;

	public int getReplyid() {
		return replyid;
	}

	public void setReplyid(int replyid) {
		this.replyid = replyid;
	}

	public int getRuserid() {
		return ruserid;
	}

	public void setRuserid(int ruserid) {
		this.ruserid = ruserid;
	}

	public int getStar() {
		return star;
	}

	/**
	 * Any int is accepted; no range is enforced.
	 */
	public void setStar(int star) {
		this.star = star;
	}

	public String getRcontent() {
		return rcontent;
	}

	public void setRcontent(String rcontent) {
		this.rcontent = rcontent;
	}

	public int getCourseid() {
		return courseid;
	}

	public void setCourseid(int courseid) {
		this.courseid = courseid;
	}

	public int getPreplyid() {
		return preplyid;
	}

	public void setPreplyid(int preplyid) {
		this.preplyid = preplyid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRuserName() {
		return ruserName;
	}

	public void setRuserName(String ruserName) {
		this.ruserName = ruserName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public int getAudit_user_id() {
		return audit_user_id;
	}

	public void setAudit_user_id(int audit_user_id) {
		this.audit_user_id = audit_user_id;
	}

	public String getAudit_date() {
		return audit_date;
	}

	public void setAudit_date(String audit_date) {
		this.audit_date = audit_date;
	}

	public int getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public int getCourseType() {
		return courseType;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}

}
