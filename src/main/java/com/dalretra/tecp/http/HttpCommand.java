package com.dalretra.tecp.http;

/**
 * Command ids passed to HttpCallBack so listeners can tell requests apart. The values must stay
 * unique.
 */
public class HttpCommand {
	/**
	 * CLIENT START
	 */
	public static final int OPT_CLIENT_START = 1;

	/**
	 * UPDATE PROGRAM CHECK
	 */
	public static final int OPT_UPDATE_CHECK = 2;

	/**
	 * USER LOGIN
	 */
	public static final int OPT_LOGIN = 3;

	/**
	 * USER LOGOUT
	 */
	public static final int OPT_LOGOUT = 4;

	/**
	 * QUERY RECOMMENDED COURSES
	 */
	public static final int OPT_QUERY_REMMEND_COURSE = 5;

	/** QUERY LIVE COURSES */
	public static final int OPT_QUERY_LIVE_COURSE = 6;

	/** PREVIEW COURSES */
	public static final int OPT_PREVIEW_COURSE = 7;

	/**
	 * QUERY COURSES
	 */
	public static final int OPT_QUERY_COURSE = 8;

	/**
	 * PLAY LIST
	 */
	public static final int OPT_PLAY_LIST = 9;

	/** QUERY NEW COURSE */
	public static final int OPT_QUERY_NEW_COURSE = 16;

	/** QUERY HOT COURSE */
	public static final int OPT_QUERY_HOT_COURSE = 17;

	/** GET USER INFO */
	public static final int OPT_GET_USER_INFO = 18;

	/** 小学列表接口 */
	public static final int OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL = 19;

	/** 中学列表接口 */
	public static final int OPT_QUERY_REMMEND_COURSE_MIDDLE_SCHOOL = 20;

	/** 评论列表接口 */
	public static final int OPT_QUERY_COMMENTS = 21;
	/**提交评论*/
	public static final int OPT_SUBMIT_COMMENT = 22;
	/** 获取年级 */
	public static final int OPT_QUERY_GRADE = 23;

	/** 获取科目 */
	public static final int OPT_QUERY_SUBJECT = 24;

}
