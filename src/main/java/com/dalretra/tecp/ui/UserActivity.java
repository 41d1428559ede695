/*
 * User centre screen: each onResume reads the User singleton and shows either the logged-in name,
 * avatar, history and logout buttons, or a log-in prompt with the default avatar and both buttons
 * hidden. Clicks are routed by view id to other screens, to a local version dialog or to a logout
 * confirmation. A confirmed logout calls HttpEngine, and a success reply or a server error reply
 * clears the local User, refreshes the view and closes this screen. Update-check replies use the
 * same success listener, which picks the handler by command code.
 */
package com.dalretra.tecp.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.BaseResponse;
import com.dalretra.tecp.http.data.Update;
import com.dalretra.tecp.http.data.UpdateResponse;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.ui.widgets.CircleImageView;
import com.dalretra.tecp.ui.widgets.CustomDialog;
import com.dalretra.tecp.utils.MergeUrl;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.VersionUtils;

public class UserActivity extends BaseActivity {

	private TextView nameTv;
	private CircleImageView userIv;
	private Button historyBtn;
	private Button logoutBtn;

	// misc
	private BitmapUtils bitmapUtils;

	/*******************************************************************************
	 * Widget Init Function
	 ******************************************************************************/

	@Override
	public void initHttpCallBack() {
		// The logout and update commands must match the cases in successListener and
		// failureListener.
		logoutCallBack = new HttpCallBack<BaseResponse>(HttpCommand.OPT_LOGOUT, BaseResponse.class,
				proDialog);
		logoutCallBack.setSuccessListener(successListener);
		logoutCallBack.setFailureListener(failureListener);

		updateCallBack = new HttpCallBack<UpdateResponse>(HttpCommand.OPT_UPDATE_CHECK, UpdateResponse.class,
				proDialog);
		// Update checks get no failure listener, so a failed check shows nothing here.
		updateCallBack.setSuccessListener(successListener);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_user);
	}

	@Override
	public void findView() {
		setPagerTitle(getResString(R.string.pager_title_user));
		nameTv = (TextView) findViewById(R.id.tv_user_name);
		userIv = (CircleImageView) findViewById(R.id.iv_user_photo);
		historyBtn = (Button) findViewById(R.id.btn_user_watch_history);
		logoutBtn = (Button) findViewById(R.id.btn_user_logout);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void proCreate() {
		// The default avatar is used when an image load fails; operateHistory draws through this
		// object, so it has to exist before onResume reaches it.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user_bg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login or logout done elsewhere shows up
		// without recreating the activity.
		operateHistory();
	}

	/**
	 * 单击事件响应
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// Rapid repeat clicks are dropped by Utils.isFastDoubleClick before the view id is
		// examined.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			// 登录用户名按钮
			case R.id.iv_user_photo:
				skipToLogin();
				break;
			// 观看历史按钮
			case R.id.btn_user_watch_history:
				skipToHistory();
				break;
			// Shows only the installed version name; no request is sent.
			case R.id.btn_user_version_info:
				checkVersion();
				break;
			// 关于按钮
			case R.id.btn_user_about_dalretra:
				skipToAbout();
				break;
			// 配置按钮
			case R.id.btn_user_config:
				skipToConfig();
				break;
			// 退出登录按钮
			case R.id.btn_user_logout:
				logout();
				break;
			}
		}
	}

	/*******************************************************************************
	 * Operate Function
	 ******************************************************************************/
	/**
	 * 显示登录用户的用户名(非登录用户显示(立即登录))
	 * 非登陆 , 显示默认头像 , 观看历史按钮隐藏 , 注销按钮隐藏
	 * 登陆显示用户头像和相应用户名, 观看历史按钮显示, 注销按钮显示
	 */
	private void operateHistory() {
		if (User.getInstance().isLogin()) {
			historyBtn.setVisibility(View.VISIBLE);
			logoutBtn.setVisibility(View.VISIBLE);
			nameTv.setText(User.getInstance().getUserInfo().getRealName());
			// With an empty avatar URL the image view keeps whatever it showed before.
			if (!TextUtils.isEmpty(User.getInstance().getUserInfo().getHeadImgUrl())) {
				bitmapUtils.display(userIv, MergeUrl.merge(User.getInstance().getUserInfo().getHeadImgUrl()));
			}
		} else {
			logoutBtn.setVisibility(View.GONE);
			historyBtn.setVisibility(View.GONE);
			nameTv.setText(getResources().getString(R.string.user_immediately_on));
			userIv.setImageResource(R.drawable.no_user_bg);
		}
	}

	/**
	 * 跳转界面到登录界面, 如果用户已经登陆跳转至登录后界面
	 */
	private void skipToLogin() {
		Intent intent = new Intent();
		// Logged-in users go to the profile screen instead of the login screen.
		if (User.getInstance().isLogin()) {
			intent.setClass(this, UserInfoActivity.class);
			startActivity(intent);
		} else {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 显示登录用户的观看历史
	 */
	private void skipToHistory() {
		Intent intent = new Intent(this, WatchHistoryActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到关于界面
	 */
	private void skipToAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到设置界面
	 */
	private void skipToConfig() {
		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);
	}

	/**
	 * log out current account
	 */
	private void logout() {
		// Confirming sends the logout request only if the user is still logged in; the cancel
		// action is empty.
		CustomDialog dialog = new CustomDialog(this, getResString(R.string.tips_ensure_logout),
				new CustomDialog.OnConfirmListener() {
					@Override
					public void onConfirmClick() {
						// logout network
						if (User.getInstance().isLogin()) {
							postLogout(User.getInstance().getUserInfo().getUserName());
						}
					}
				}, new CustomDialog.OnCancelListener() {
					@Override
					public void onCancelClick() {
					}
				});
		dialog.show();
	}

	private void checkVersion() {
		String local = VersionUtils.getVersionName(getApplicationContext());
		CustomDialog dialog = new CustomDialog(this, "当前版本" + local, new CustomDialog.OnConfirmListener() {
			@Override
			public void onConfirmClick() {
			}
		});
		dialog.show();
	}

	protected void postSuc() {
		// Local logout: the User singleton is cleared first, so operateHistory shows the
		// logged-out state before finish closes the screen.
		User.getInstance().remove();

		operateHistory();
		finish();
	}

	protected void postSuc(UpdateResponse response) {
		// Only the first entry of the result list is examined; a null or empty list, or an empty
		// version in that entry, falls through to the up-to-date dialog.
		if (response.getResultList() != null && !response.getResultList().isEmpty()) {
			Update update = response.getResultList().get(0);

			if (!TextUtils.isEmpty(update.getVersion())) {
				// Both buttons of this dialog have empty actions.
				CustomDialog dialog = new CustomDialog(this, "有新版本更新" + update.getVersion(),
						new CustomDialog.OnConfirmListener() {
							@Override
							public void onConfirmClick() {
							}
						}, new CustomDialog.OnCancelListener() {
							@Override
							public void onCancelClick() {
							}
						});
				dialog.show();
				return;
			}
		}

		CustomDialog dialog = new CustomDialog(this, "已是最新版本", new CustomDialog.OnConfirmListener() {
			@Override
			public void onConfirmClick() {
			}
		});
		dialog.show();
	}

	/*******************************************************************************
	 * Http Post
	 ******************************************************************************/

	private HttpCallBack<BaseResponse> logoutCallBack;
	private HttpCallBack<UpdateResponse> updateCallBack;

	private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {
		@Override
		public void onSuccess(int command, Object response) {
			switch (command) {
			case HttpCommand.OPT_LOGOUT:
				postSuc();
				break;
			case HttpCommand.OPT_UPDATE_CHECK:
				postSuc((UpdateResponse)response);
				break;

			default:
				break;
			}
		}
	};

	private HttpCallBack.OnFailureListener failureListener = new HttpCallBack.OnFailureListener() {
		// A network failure on logout does nothing, so the user stays logged in; only onError
		// below logs out locally.
		@Override
		public void onFailure(int command) {
		}

		@Override
		public void onError(int command, String errCode) {
			// A logout answered with an error code is still treated as a local logout, the same as
			// a success.
			switch (command) {
			case HttpCommand.OPT_LOGOUT:
				postSuc();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * logout current account
	 * 
	 * @param userName
	 */
	private void postLogout(String userName) {
		// The reply comes back through logoutCallBack and is handled under OPT_LOGOUT by
		// successListener or failureListener.
		HttpEngine.getInstance().logout(userName, logoutCallBack);
	}

	private void postUpdate() {
		HttpEngine.getInstance().checkUpdate(3, updateCallBack);
	}

}
