/*
 * Covers the account side of the app against the test server. That means the user centre logged
 * out and logged in, login success, refusal and empty fields, the profile, paged watch history,
 * the about page and the server-address settings. Several tests log in through login() before
 * starting a screen, and watch history first seeds play records on the server with played().
 */
package com.dalretra.tecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpURL;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.*;
import com.dalretra.tecp.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** User centre, login, profile, watch history, about and settings. */
public class UserTest extends AppTest {

	@Test
	public void loggedOutUserCentreOffersLoginAndItsPages() {
		UserActivity user = start(UserActivity.class);
		// Logged out, the centre shows the prompt string and the placeholder photo and hides both
		// watch history and logout.
		assertEquals(user.getString(R.string.user_immediately_on), text(user, R.id.tv_user_name));
		ImageView photo = (ImageView) user.findViewById(R.id.iv_user_photo);
		assertEquals(R.drawable.no_user_bg, shadowOf(photo.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, user.findViewById(R.id.btn_user_watch_history).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.btn_user_logout).getVisibility());

		// Each tap must open the named screen; the photo leads to login while logged out, and the
		// version button shows a dialog instead of a screen.
		click(photo);
		next(user, LoginActivity.class);
		click(user.findViewById(R.id.btn_user_version_info));
		assertEquals("当前版本1.0", text(ShadowDialog.getLatestDialog(), R.id.txt_dlg_context));
		click(user.findViewById(R.id.btn_user_about_dalretra));
		next(user, AboutActivity.class);
		click(user.findViewById(R.id.btn_user_config));
		next(user, ConfigActivity.class);
	}

	@Test
	public void loggedInUserCentreShowsTheUserAndLogsOutAfterAsking() {
		// Built through a controller so the test can pause and resume it: the centre is set up
		// logged out, and the resume after login() is what brings in the user's name and buttons.
		ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
		UserActivity user = controller.get();
		login("student", "123456");
		controller.pause().resume();
		assertEquals("李明", text(user, R.id.tv_user_name));
		assertEquals(View.VISIBLE, user.findViewById(R.id.btn_user_watch_history).getVisibility());
		ImageView photo = (ImageView) user.findViewById(R.id.iv_user_photo);
		// The photo starts as the placeholder; the wait ends only when a downloaded bitmap of
		// height 24 replaces it.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 24); // u1.png is 32x24
		click(photo);
		next(user, UserInfoActivity.class);

		click(user.findViewById(R.id.btn_user_logout));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(user.getString(R.string.tips_ensure_logout), text(ask, R.id.txt_dlg_context));
		click(ask.findViewById(R.id.btn_dlg_cancel));
		assertFalse(ask.isShowing());
		assertTrue(User.getInstance().isLogin());

		click(user.findViewById(R.id.btn_user_logout));
		// After a cancelled first attempt, only the confirm button logs out: the centre finishes,
		// a success toast appears and the user is no longer logged in.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm));
		waitFor(() -> user.isFinishing());
		assertEquals("退出成功", toast());
		assertFalse(User.getInstance().isLogin());
	}

	@Test
	public void loginKeepsTheUserAndSessionAndCloses() {
		// Clearing the session id first means the later 32-hex-digit match can only pass on an id
		// set by this login.
		Constants.SESSIONID = null;
		LoginActivity login = start(LoginActivity.class);
		click(login.findViewById(R.id.btn_login_register));
		next(login, RegisterActivity.class);
		type(login, "student", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals(1, User.getInstance().getUserInfo().getUserId());
		assertEquals("李明", User.getInstance().getUserInfo().getRealName());
		assertTrue(Constants.SESSIONID.matches("[0-9a-f]{32}"));

		// A fresh login screen is started because the first one is already finishing; its close
		// icon must finish it.
		LoginActivity closed = start(LoginActivity.class);
		click(closed.findViewById(R.id.iv_login_close));
		assertTrue(closed.isFinishing());
	}

	@Test
	public void loginRefusesWrongPasswordAndSendsNothingForAnEmptyField() {
		LoginActivity login = start(LoginActivity.class);
		// An empty name or password only shows the empty-field toast; no request goes out, as the
		// null latest dialog below confirms.
		type(login, "student", "");
		assertEquals(login.getString(R.string.tips_edit_empty), toast());
		type(login, "", "123456");
		assertEquals(login.getString(R.string.tips_edit_empty), toast());
		assertNull(ShadowDialog.getLatestDialog()); // the progress dialog shows for each request

		type(login, "student", "654321");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// The wrong password does send a request, so the latest dialog is the screen's progress
		// dialog; the screen stays open and no user is kept.
		assertEquals(login.proDialog, ShadowDialog.getLatestDialog());
		assertFalse(login.isFinishing());
		assertFalse(User.getInstance().isLogin());
	}

	@Test
	public void profileShowsTheServersDetails() {
		login("student", "123456");
		UserInfoActivity info = start(UserInfoActivity.class);
		// The wait is on the nickname because the profile fields fill in from a server reply after
		// the screen starts.
		waitFor(() -> text(info, R.id.tv_user_info_nickname).equals("小明"));
		assertEquals("李明", text(info, R.id.tv_user_info_name));
		assertEquals("北京市第一中学", text(info, R.id.tv_user_info_school));
		assertEquals("初二", text(info, R.id.tv_user_info_grade));
		assertEquals("13800001111", text(info, R.id.tv_user_info_cellphone));
	}

	@Test
	public void watchHistoryPagesTheRecentPlaysAndOpensThePlayer() {
		// Seeds ten plays of courses 10 to 19 stamped now, plus one of course 1 from three days
		// earlier.
		for (int id = 10; id <= 19; id++) {
			played(id, 0);
		}
		played(1, 3); // before the range
		login("student", "123456");
		WatchHistoryActivity history = start(WatchHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.lv_watch_history);
		View pull = history.findViewById(R.id.pv_watch_history);
		// The first page holds ten rows; the upward pull from the last row adds three, and none of
		// the 13 may be course 1.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		list.setSelection(9);
		idle(100);
		pull(pull, -600);
		waitFor(() -> list.getCount() == 13);
		for (int i = 0; i < 13; i++) {
			assertTrue(((CourseInfo) list.getItemAtPosition(i)).getId() != 1);
		}
		list.setSelection(12);
		idle(100);
		// A second pull from row 12 finds no more records and only toasts.
		pull(pull, -600);
		waitFor(() -> "没有更多数据".equals(toast()));

		list.setSelection(0);
		clickRow(list, 0);
		VodActivity vod = next(history, VodActivity.class);
		// The first history row opens the player with a VOD type and the same course title in the
		// intent extras.
		assertEquals(Constants.COURSE_TYPE_VOD, vod.getIntent().getIntExtra(IntentUtils.INTENT_COURSE_TYPE, 0));
		assertEquals(((CourseInfo) list.getItemAtPosition(0)).getTitle(),
				((CourseInfo) vod.getIntent().getSerializableExtra(IntentUtils.INTENT_COURSE_INFO)).getTitle());
	}

	@Test
	public void aboutShowsItsTitleAndTexts() {
		AboutActivity about = start(AboutActivity.class);
		assertEquals("关于", text(about, R.id.tv_navigation_title));
		// The two about strings are searched for in all text gathered from the window, wherever
		// the layout places them.
		String texts = texts(about.getWindow().getDecorView());
		assertTrue(texts.contains(about.getString(R.string.about_dalretra_ecp)));
		assertTrue(texts.contains(about.getString(R.string.about_dalretra_more)));
	}

	@Test
	public void settingsSaveAndApplyTheServerAddress() {
		// The saved address starts on port 1, which the settings screen must show before the real
		// test server port is typed in.
		saveServerSetting("127.0.0.1", "1");
		ConfigActivity config = start(ConfigActivity.class);
		assertEquals("127.0.0.1", text(config, R.id.ip));
		assertEquals("1", text(config, R.id.port));
		String port = String.valueOf(server.getPort());
		((EditText) config.findViewById(R.id.port)).setText(port);
		click(config.findViewById(R.id.button1));
		assertTrue(config.isFinishing());
		SharedPreferences saved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("127.0.0.1", saved.getString("IP", null));
		assertEquals(port, saved.getString("PORT", null));
		assertEquals("http://127.0.0.1:" + port + "/spi/", HttpURL.HTTP_HOST_IP);

		// Loading a profile afterwards shows that requests now reach the test server at the new
		// address.
		login("student", "123456");
		UserInfoActivity info = start(UserInfoActivity.class);
		waitFor(() -> text(info, R.id.tv_user_info_nickname).equals("小明"));
	}

	/**
	 * Fills both login fields and taps login; an empty string leaves that field empty for the
	 * empty-field checks.
	 */
	private void type(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.et_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void played(int courseId, int daysAgo) {
		JSONObject record = new JSONObject();
		record.put("userName", "student");
		record.put("coursewareid", courseId);
		// A day is 86,400,000 ms; the long literal keeps daysAgo times it from overflowing int,
		// which would happen from 25 days on, and 3 days puts the record 259,200,000 ms back.
		record.put("time", System.currentTimeMillis() - daysAgo * 86400000L);
		server.records.add(record);
	}
}
