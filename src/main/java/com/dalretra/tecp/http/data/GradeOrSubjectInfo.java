/*
 * Bean with a single name string, null until set.
 */
package com.dalretra.tecp.http.data;

public class GradeOrSubjectInfo {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
