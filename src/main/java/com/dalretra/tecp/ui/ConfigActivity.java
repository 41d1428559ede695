/*
 * Lets the user edit the server IP and port. The fields are prefilled from the current HttpURL
 * values. Saving writes both to preferences under IP and PORT, updates HttpURL, rebuilds its host
 * URL and closes the page.
 */
package com.dalretra.tecp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretra.tecp.http.HttpURL;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.utils.PreferencesUtils;

/**
 * 设置服务器地址, 保存后WelcomeActivity启动时读取
 */
public class ConfigActivity extends BaseActivity {

	private EditText ipEt;
	private EditText portEt;
	private Button saveBtn;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_config);
	}

	@Override
	public void findView() {
		ipEt = (EditText) findViewById(R.id.ip);
		portEt = (EditText) findViewById(R.id.port);
		saveBtn = (Button) findViewById(R.id.button1);
		ipEt.setText(HttpURL.HTTP_IP);
		portEt.setText(HttpURL.HTTP_PORT);
	}

	@Override
	public void setListener() {
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void proCreate() {
	}

	@Override
	public void initHttpCallBack() {
	}

	private void save() {
		// Both values are taken as typed with no format or range check, so an empty or invalid
		// port is saved as well.
		String ip = ipEt.getText().toString();
		String port = portEt.getText().toString();
		PreferencesUtils pUtils = new PreferencesUtils(this);
		pUtils.putString("IP", ip);
		pUtils.putString("PORT", port);
		HttpURL.HTTP_IP = ip;
		HttpURL.HTTP_PORT = port;
		// Runs only after both static fields hold the new values.
		HttpURL.mergeHostUrl();
		finish();
	}
}
