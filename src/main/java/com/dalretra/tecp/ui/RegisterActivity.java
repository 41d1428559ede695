/*
 * Activity that inflates the activity_welcome layout and leaves its view lookup, listener,
 * creation and HTTP callback hooks empty.
 */
package com.dalretra.tecp.ui;

import com.dalretra.tecp.ui.base.BaseActivity;

public class RegisterActivity extends BaseActivity{

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void findView() {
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
