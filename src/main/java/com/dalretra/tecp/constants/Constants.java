/*
 * Shared, mutable static session id and numeric course type codes.
 */
package com.dalretra.tecp.constants;

public class Constants {
	
	public static String SESSIONID;
	
	// 课程类别
	public static int COURSE_TYPE_LIVE = 1;
	public static int COURSE_TYPE_VOD = 2;
}
