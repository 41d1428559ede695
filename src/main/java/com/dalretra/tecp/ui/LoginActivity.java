/*
 * Login screen. A tap on login checks that both fields are non-empty, then hands the credentials
 * and fixed type codes to HttpEngine. The callback built in initHttpCallBack receives the
 * response. On success the first user in resultList becomes the current User and sessionId goes to
 * Constants before the page closes. The close button finishes the page, and the register button
 * opens RegisterActivity.
 */
package com.dalretra.tecp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.UserInfoResponse;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.utils.ToastUtils;
import com.dalretra.tecp.utils.Utils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Sent unchanged with every login request.
	 */
	private static final int LOGIN_TYPE = 1;
	private static final int PORTAL_TYPE = 3;

	private View closeIv;
	private EditText nameEt;
	private EditText pwdEt;
	private Button loginBtn;
	private Button registerBtn;

	/**
	 * Built once in initHttpCallBack and reused for every login attempt.
	 */
	private HttpCallBack<UserInfoResponse> callBack;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps that Utils.isFastDoubleClick reports as too quick are dropped before any
			// action, so a rapid second tap does not send a second request.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.iv_login_close:
				finish();
				break;
			case R.id.btn_login:
				login();
				break;
			case R.id.btn_login_register:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initHttpCallBack() {
		// 拒绝时HttpCallBack显示服务器的说明
		callBack = new HttpCallBack<UserInfoResponse>(HttpCommand.OPT_LOGIN, UserInfoResponse.class, proDialog);
		// The success listener only forwards the parsed response; rejection handling stays inside
		// HttpCallBack.
		callBack.setSuccessListener(new HttpCallBack.OnSuccessListener() {
			@Override
			public void onSuccess(int command, Object response) {
				postSuc((UserInfoResponse) response);
			}
		});
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void findView() {
		closeIv = findViewById(R.id.iv_login_close);
		nameEt = (EditText) findViewById(R.id.et_login_username);
		pwdEt = (EditText) findViewById(R.id.et_login_password);
		loginBtn = (Button) findViewById(R.id.btn_login);
		registerBtn = (Button) findViewById(R.id.btn_login_register);
	}

	@Override
	public void setListener() {
		closeIv.setOnClickListener(clickListener);
		loginBtn.setOnClickListener(clickListener);
		registerBtn.setOnClickListener(clickListener);
	}

	@Override
	public void proCreate() {
	}

	private void login() {
		String userName = nameEt.getText().toString();
		String userPass = pwdEt.getText().toString();
		// TextUtils.isEmpty is true only for null or zero length, so whitespace-only input passes.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPass)) {
			ToastUtils.getInstance().showToast(getResString(R.string.tips_edit_empty));
			return;
		}
		HttpEngine.getInstance().login(userName, userPass, LOGIN_TYPE, PORTAL_TYPE, callBack);
	}

	/** 登录成功: 保存用户和会话标识, 关闭页面 */
	private void postSuc(UserInfoResponse response) {
		// With a null or empty list nothing is stored and the page stays open, without any
		// message.
		if (response.getResultList() != null && !response.getResultList().isEmpty()) {
			User.getInstance().setUserInfo(response.getResultList().get(0));
			Constants.SESSIONID = response.getSessionId();
			finish();
		}
	}
}
