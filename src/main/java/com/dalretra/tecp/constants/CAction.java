package com.dalretra.tecp.constants;

/**
 * 
 * <p>Description: 静态广播</p>
 */
public class CAction {
	
	/** 课程点播刷新评论列表 */
	public static final String ACTION_VOD_REFRESH = "action_vod_refresh_comment";

}
