/*
 * Profile screen: for a logged-in user it requests the user's details by user name, stores the
 * first returned record in the User singleton and fills the avatar and text fields from it. Fields
 * whose value comes back empty keep the layout's text. A logged-out user gets no request, so every
 * field stays as laid out.
 */
package com.dalretra.tecp.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.UserInfo;
import com.dalretra.tecp.http.data.UserInfoResponse;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.ui.widgets.CircleImageView;
import com.dalretra.tecp.utils.MergeUrl;

public class UserInfoActivity extends BaseActivity {

	private CircleImageView userIv;
	private TextView nameTv;
	private TextView nicknameTv;
	private TextView gradeTv;
	private TextView schoolTv;
	private TextView cellphoneTv;

	private BitmapUtils bitmapUtils;

	// callBack
	private HttpCallBack<UserInfoResponse> callBack;

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	public void findView() {
		setPagerTitle(getResString(R.string.pager_title_user_profile));
		userIv = (CircleImageView) findViewById(R.id.iv_user_info_photo);
		nameTv = (TextView) findViewById(R.id.tv_user_info_name);
		nicknameTv = (TextView) findViewById(R.id.tv_user_info_nickname);
		schoolTv = (TextView) findViewById(R.id.tv_user_info_school);
		gradeTv = (TextView) findViewById(R.id.tv_user_info_grade);
		cellphoneTv = (TextView) findViewById(R.id.tv_user_info_cellphone);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void proCreate() {
		bitmapUtils = new BitmapUtils(this);
		// The default avatar stands in when the head image fails to load.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_user_bg);
		
		if (User.getInstance().isLogin()) {
			// Sent only when logged in; otherwise the screen shows just the layout's defaults.
			post(User.getInstance().getUserInfo().getUserName());
		}
	}

	@Override
	public void initHttpCallBack() {
		// This single listener casts every response to UserInfoResponse, and no failure listener
		// is set.
		callBack = new HttpCallBack<UserInfoResponse>(HttpCommand.OPT_GET_USER_INFO, UserInfoResponse.class,
				proDialog);
		callBack.setSuccessListener(new HttpCallBack.OnSuccessListener() {
			@Override
			public void onSuccess(int command, Object response) {
				postSuc((UserInfoResponse) response);
			}
		});
	}

	private void postSuc(UserInfoResponse userInfoResponse) {
		// A null or empty result list changes nothing, either on screen or in User.
		if (userInfoResponse.getResultList() != null && !userInfoResponse.getResultList().isEmpty()) {
			UserInfo userInfo = userInfoResponse.getResultList().get(0);
			// Replaces the cached user info, so UserActivity's onResume shows the new name and
			// avatar when that screen comes back to the front.
			User.getInstance().setUserInfo(userInfo);

			if (!TextUtils.isEmpty(userInfo.getHeadImgUrl())) {
				bitmapUtils.display(userIv, MergeUrl.merge(userInfo.getHeadImgUrl()));
			}
			if (!TextUtils.isEmpty(userInfo.getRealName())) {
				nameTv.setText(userInfo.getRealName());
			}
			if (!TextUtils.isEmpty(userInfo.getNickname())) {
				nicknameTv.setText(userInfo.getNickname());
			}
			if (!TextUtils.isEmpty(userInfo.getSchoolName())) {
				schoolTv.setText(userInfo.getSchoolName());
			}
			if (!TextUtils.isEmpty(userInfo.getTelNumber())) {
				cellphoneTv.setText(userInfo.getTelNumber());
			}
			if (!TextUtils.isEmpty(userInfo.getGrade())) {
				gradeTv.setText(userInfo.getGrade());
			}
		}
	}

	private void post(String userName) {
		HttpEngine.getInstance().getUserInfo(userName, callBack);
	}

}
