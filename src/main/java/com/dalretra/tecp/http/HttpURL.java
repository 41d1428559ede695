/*
 * Holds the server address and the full URL of each endpoint as public, mutable static strings.
 * HTTP_HOST_IP joins HTTP_IP and HTTP_PORT under the /spi/ prefix, and each endpoint URL appends
 * one path segment to that base. Static initialisation builds all of them once from the default
 * address. Assigning new values to HTTP_IP or HTTP_PORT changes nothing else until mergeHostUrl
 * runs, which rebuilds the base and then every endpoint URL the same way.
 */
package com.dalretra.tecp.http;

public class HttpURL {

	public static String HTTP_IP = "203.0.113.10";
	public static String HTTP_PORT = "2082";
	
	public static String HTTP_HOST_IP = "http://" + HTTP_IP + ":"
			+ HTTP_PORT + "/spi/";
	
	/**
	 * These are evaluated once, in declaration order, at class initialisation; later changes to
	 * HTTP_HOST_IP alone do not reach them.
	 */
	public static String URL_CLIENT_START = HTTP_HOST_IP + "clientStart";
	public static String URL_CHECK_UPDATE = HTTP_HOST_IP + "checkupdate";
	public static String URL_LOGIN = HTTP_HOST_IP + "login";
	public static String URL_LOGOUT = HTTP_HOST_IP + "logout";

	public static String URL_REMMEND_COURSE = HTTP_HOST_IP + "queryremmendcourse";
	public static String URL_QUERY_LIVE_COURSE = HTTP_HOST_IP + "querylivecourse";
	public static String URL_PREVIEW_COURSE = HTTP_HOST_IP + "previewcouse";
	
	public static String URL_QUERY_COURSE = HTTP_HOST_IP + "querycourselist";
	
	public static String URL_PLAY_LIST = HTTP_HOST_IP + "getplaylist";
	public static String URL_QUERY_NEW_COURSE = HTTP_HOST_IP + "querynewcourselist";
	public static String URL_QUERY_HOT_COURSE = HTTP_HOST_IP + "queryhotcourselist";
	public static String URL_GET_USER_INFO = HTTP_HOST_IP + "getuserinfo";
	public static String URL_COURSE_WARE_RECORD_UPLOAD = HTTP_HOST_IP + "coursewarerecordupload";
	public static String URL_QUERY_COMMENT_LIST = HTTP_HOST_IP + "querycommentlist";
	public static String URL_COMMENT_UPLOAD = HTTP_HOST_IP + "commentupload";
	public static String URL_QUERY_GRADE = HTTP_HOST_IP + "querygrade";
	public static String URL_QUERY_SUBJECT = HTTP_HOST_IP + "querysubject";
	
	/**
	 * Call after changing HTTP_IP or HTTP_PORT; any URL string a caller read before the call still
	 * holds the old address.
	 */
	public static void mergeHostUrl() {
		// The base must be rebuilt first because every assignment below reads it; in the opposite
		// order the endpoints would keep the previous host.
		HTTP_HOST_IP = "http://" + HTTP_IP + ":" + HTTP_PORT + "/spi/";
		
		URL_CLIENT_START = HTTP_HOST_IP + "clientStart";
		URL_CHECK_UPDATE = HTTP_HOST_IP + "checkupdate";
		URL_LOGIN = HTTP_HOST_IP + "login";
		URL_LOGOUT = HTTP_HOST_IP + "logout";

		URL_REMMEND_COURSE = HTTP_HOST_IP + "queryremmendcourse";
		URL_QUERY_LIVE_COURSE = HTTP_HOST_IP + "querylivecourse";
		URL_PREVIEW_COURSE = HTTP_HOST_IP + "previewcouse";
		
		URL_QUERY_COURSE = HTTP_HOST_IP + "querycourselist";
		
		URL_PLAY_LIST = HTTP_HOST_IP + "getplaylist";
		URL_QUERY_NEW_COURSE = HTTP_HOST_IP + "querynewcourselist";
		URL_QUERY_HOT_COURSE = HTTP_HOST_IP + "queryhotcourselist";
		URL_GET_USER_INFO = HTTP_HOST_IP + "getuserinfo";
		URL_COURSE_WARE_RECORD_UPLOAD = HTTP_HOST_IP + "coursewarerecordupload";
		URL_QUERY_COMMENT_LIST = HTTP_HOST_IP + "querycommentlist";
		URL_COMMENT_UPLOAD = HTTP_HOST_IP + "commentupload";
		URL_QUERY_GRADE = HTTP_HOST_IP + "querygrade";
		URL_QUERY_SUBJECT = HTTP_HOST_IP + "querysubject";
		
	}
}
