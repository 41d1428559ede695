/*
 * Declares sortCourses with an empty body, so calling it changes nothing.
 */
package com.dalretra.tecp.utils;

public class SortUtils {

	public SortUtils() {
	};

	public void sortCourses() {

	}
}
