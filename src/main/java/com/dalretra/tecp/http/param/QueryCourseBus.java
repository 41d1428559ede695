/*
 * Course query parameters with three constructors for three query shapes: by grade and subject, by
 * free-text search, or by grade and subject excluding one course id. Fields a constructor does not
 * set stay null, or 0 for excludeCourseId.
 */
package com.dalretra.tecp.http.param;

public class QueryCourseBus extends BaseBusParam {

	private String grade;
	private String subject;
	private String searchContent;
	private int excludeCourseId;

	public QueryCourseBus(String grade, String subject) {
		this.grade = grade;
		this.subject = subject;
	}

	/**
	 * Search form: grade and subject stay null.
	 */
	public QueryCourseBus(String searchContent) {
		this.searchContent = searchContent;
	}

	public QueryCourseBus(String grade, String subject, int excludeCourseId) {
		this.grade = grade;
		this.subject = subject;
		this.excludeCourseId = excludeCourseId;
	}

	public String getGrade() {
		return grade;
	}

	public String getSubject() {
		return subject;
	}

	public String getSearchContent() {
		return searchContent;
	}

	public int getExcludeCourseId() {
		return excludeCourseId;
	}
}
