/*
 * Shows a splash screen for one second, then opens MainActivity and closes itself. Before the
 * delay starts, getConfg loads a saved server IP and port into HttpURL so the main screen's
 * requests use them.
 */
package com.dalretra.tecp.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalretra.tecp.http.HttpURL;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.utils.PreferencesUtils;

/**
 * 欢迎页 
 *
 */
public class WelcomeActivity extends BaseActivity {
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing keeps Back on the main screen from returning to the splash.
			finish();
			return false;
		}
	});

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
		getConfg();
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void initHttpCallBack() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the delay does not open the main screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	/*
	 * 获取配置
	 */
	private void getConfg() {
		PreferencesUtils pUtils = new PreferencesUtils(this);
		String ip = pUtils.getString("IP");
		String port = pUtils.getString("PORT");
		
		// An empty saved value keeps HttpURL's current value; mergeHostUrl runs either way to
		// rebuild the host URL.
		if (!TextUtils.isEmpty(ip)) {
			HttpURL.HTTP_IP = ip;
		}
		if (!TextUtils.isEmpty(port)) {
			HttpURL.HTTP_PORT = port;
		}
		HttpURL.mergeHostUrl();
	}
}
