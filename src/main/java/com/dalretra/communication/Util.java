/*
 * Type codes that CommunicationSimpleFactory switches on to pick a transport.
 */
package com.dalretra.communication;

/**
 * 常用的信息、常量等放在此类里
 * 
 */
public class Util {
	public static final int TYPE_HTTP_POST_NORM = 0;
	public static final int TYPE_HTTP_POST_MULTIPART = 1;
}
