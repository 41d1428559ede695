/*
 * Static page. The base-class hooks only set the layout and the page title; the listener, creation
 * and HTTP callback hooks are empty.
 */
package com.dalretra.tecp.ui;

import com.dalretra.tecp.ui.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void findView() {
		setPagerTitle(getResString(R.string.pager_title_about));
	}

	@Override
	public void setListener() {
	}

	@Override
	public void proCreate() {
	}

	@Override
	public void initHttpCallBack() {
	}
}
