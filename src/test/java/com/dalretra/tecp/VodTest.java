/*
 * Exercises the player screen, VOD and live, against the test server and the shared player
 * singleton whose state these tests poll. Most tests reach the player through fromSearch and then
 * call play, which hands over a surface and waits for state 6 with the play button unchecked. The
 * tests then drive pause, definition menus, full screen, screen locking, the more tab and the
 * comments tab. leave is used to check that closing the screen releases sensors and uploads one
 * play record.
 */
package com.dalretra.tecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.dalretra.tecp.data.DefinitionUrl;
import com.dalretra.tecp.http.data.CommentInfo;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.LoginActivity;
import com.dalretra.tecp.ui.MainActivity;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.SearchActivity;
import com.dalretra.tecp.ui.VodActivity;
import com.dalretra.vcp.protocal.McpClientProtocalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** The player: VOD and live playback, its comments tab and its more tab. */
public class VodTest extends AppTest {

	@Test
	public void vodPlaysPausesSwitchesDefinitionAndUploadsThePlayTime() {
		// An accelerometer is registered so the player has a sensor to listen to; the test later
		// checks those listeners are removed on leaving.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		VodActivity vod = fromSearch("静夜思");
		assertEquals("古诗《静夜思》朗读与理解", text(vod, R.id.tv_video_title));
		play(vod);
		SeekBar seek = (SeekBar) vod.findViewById(R.id.sbar_video_progress);
		// Progress counts milliseconds: a max of 60000 reads 01:00, and after 5000 ms idle the bar
		// is at 5000 and reads 00:05.
		assertEquals(60000, seek.getMax());
		assertEquals("01:00", text(vod, R.id.tv_video_alltime));
		assertEquals("高清", text(vod, R.id.tv_video_definition));
		idle(5000);
		assertEquals(5000, seek.getProgress());
		assertEquals("00:05", text(vod, R.id.tv_video_currenttime));

		ToggleButton playBtn = (ToggleButton) vod.findViewById(R.id.btn_video_play);
		// Tapping play while playing pauses: the button becomes checked, progress holds through
		// 3000 ms and the state leaves 6; a second tap restores both.
		click(playBtn);
		assertTrue(playBtn.isChecked());
		int paused = seek.getProgress();
		idle(3000);
		assertEquals(paused, seek.getProgress());
		assertFalse(state() == 6);
		click(playBtn);
		assertFalse(playBtn.isChecked());
		assertEquals(6, state());
		idle(2000);
		assertTrue(seek.getProgress() > paused);

		click(vod.findViewById(R.id.tv_video_definition));
		ListView menu = popMenu();
		assertEquals(Arrays.asList("高清", "标清"), definitions(menu));
		int at = seek.getProgress();
		// After switching to 标清 the player returns to state 6 and progress must not fall below its
		// value before the switch.
		clickRow(menu, 1);
		assertEquals("标清", text(vod, R.id.tv_video_definition));
		waitFor(() -> state() == 6);
		assertTrue(seek.getProgress() >= at);

		ToggleButton full = (ToggleButton) vod.findViewById(R.id.btn_video_enter_fullscreen);
		click(full);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vod.getRequestedOrientation());
		click(full);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vod.getRequestedOrientation());

		// Sixty more seconds run past the end, so progress stops at the 60000 maximum and the play
		// button shows paused.
		idle(60000);
		assertEquals(60000, seek.getProgress());
		assertTrue(playBtn.isChecked());
		// Picking a definition after the end starts again near the beginning, below 5000.
		click(vod.findViewById(R.id.tv_video_definition));
		clickRow(popMenu(), 0);
		waitFor(() -> state() == 6);
		assertTrue(seek.getProgress() < 5000);

		int played = seek.getProgress();
		int records = server.records.size();
		// Leaving must unregister every sensor listener and post exactly one record with course 1,
		// the last progress as playingtime, and courseType 2.
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		leave(vod);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		waitFor(() -> server.records.size() == records + 1);
		JSONObject record = server.records.get(records);
		assertEquals(1, record.getIntValue("coursewareid"));
		assertEquals(played, record.getLongValue("playingtime"));
		assertEquals(2, record.getIntValue("courseType"));
	}

	@Test
	public void unlockResumesAPlayingVodButNotAPausedOne() {
		// Screen off and unlock while playing returns to state 6 with progress kept at or past
		// 5000; when paused before locking, it stays paused until play is tapped.
		VodActivity vod = fromSearch("静夜思");
		play(vod);
		SeekBar seek = (SeekBar) vod.findViewById(R.id.sbar_video_progress);
		idle(5000);
		lockAndUnlock();
		waitFor(() -> state() == 6);
		assertTrue(seek.getProgress() >= 5000);

		ToggleButton playBtn = (ToggleButton) vod.findViewById(R.id.btn_video_play);
		click(playBtn);
		int paused = seek.getProgress();
		lockAndUnlock();
		idle(2000);
		assertTrue(playBtn.isChecked());
		assertFalse(state() == 6);
		click(playBtn);
		assertEquals(6, state());
		idle(1000);
		assertTrue(seek.getProgress() > paused);
	}

	@Test
	public void vodPicksHighDefinitionAndSkipsMissingUrls() {
		// Each line gives a search key, the label shown on start and the exact menu entries; for
		// 分数 the shown 超清 is the last entry, and 中和 has a single entry.
		assertDefinitions("分数", "超清", "标清", "超清");
		assertDefinitions("中和", "高清", "高清");
		assertDefinitions("草船", "高清", "高清", "标清");
	}

	@Test
	public void moreListsSimilarCoursesAndPlaysOneInPlace() {
		// The 折射 course is id 9; tapping its one similar course plays id 20 in the same screen,
		// and the more list then offers course 9.
		VodActivity vod = fromSearch("折射");
		click(vod.findViewById(R.id.btn_vod_more_love));
		ListView more = (ListView) vod.findViewById(R.id.lv_vod_more_love);
		waitFor(() -> more.getCount() == 1);
		clickRow(more, 0);
		waitFor(() -> vod.getCurrCourse().getId() == 20);
		assertEquals("凸透镜成像规律", text(vod, R.id.tv_video_title));
		waitFor(() -> ((CourseInfo) more.getItemAtPosition(0)).getId() == 9);
	}

	@Test
	public void liveFromTheBannerPlaysWithoutSeekingAndMorePlaysAnotherLiveInPlace() {
		MainActivity main = start(MainActivity.class);
		waitFor(() -> text(main, R.id.tv_main_index_title).contains("直播"));
		// The banner opens the live course named in the index title; live playback disables both
		// seek bars and hides the definition label.
		click(main.findViewById(R.id.fl_main_index_preview));
		VodActivity vod = next(main, VodActivity.class);
		play(vod);
		assertEquals("期中听力专项训练（直播）", text(vod, R.id.tv_video_title));
		assertFalse(vod.findViewById(R.id.sbar_video_progress).isEnabled());
		assertFalse(vod.findViewById(R.id.sbar_video_progress_landscape).isEnabled());
		assertEquals(View.GONE, vod.findViewById(R.id.tv_video_definition).getVisibility());

		// A comment for course 15 is stored before switching, so it must be listed once course 15
		// plays.
		server.comments.add(comment(100, 15, "直播课的提问"));
		click(vod.findViewById(R.id.btn_vod_more_love));
		ListView more = (ListView) vod.findViewById(R.id.lv_vod_more_love);
		waitFor(() -> more.getCount() == 1);
		assertEquals(15, ((CourseInfo) more.getItemAtPosition(0)).getId());
		clickRow(more, 0);
		// 400 ms after the tap the screen still holds course 16; the switch to 15 comes later,
		// after which the more list offers 16.
		idle(400);
		assertEquals(16, vod.getCurrCourse().getId());
		waitFor(() -> vod.getCurrCourse().getId() == 15);
		assertEquals("二次函数综合复习（直播）", text(vod, R.id.tv_video_title));
		ListView comments = (ListView) vod.findViewById(R.id.lv_vod_comment);
		waitFor(() -> comments.getCount() == 1 && state() == 6
				&& ((CourseInfo) more.getItemAtPosition(0)).getId() == 16);
		assertEquals("直播课的提问", ((CommentInfo) comments.getItemAtPosition(0)).getRcontent());
	}

	@Test
	public void commentsArePagedAndASentCommentIsStoredAndShown() {
		login("student", "123456");
		VodActivity vod = fromSearch("折射");
		ListView list = (ListView) vod.findViewById(R.id.lv_vod_comment);
		// The 折射 course starts with two comments; sending one stores it for course 9 by user 1 and
		// puts it on top, making three.
		waitFor(() -> list.getCount() == 2);
		((EditText) vod.findViewById(R.id.et_vod_comment_content)).setText("讲得真清楚");
		click(vod.findViewById(R.id.tv_vod_comment_send));
		waitFor(() -> list.getCount() == 3);
		assertEquals("讲得真清楚", ((CommentInfo) list.getItemAtPosition(0)).getRcontent());
		JSONObject sent = server.comments.get(server.comments.size() - 1);
		assertEquals(9, sent.getIntValue("courseid"));
		assertEquals(1, sent.getIntValue("ruserid"));
		assertEquals("讲得真清楚", sent.getString("rcontent"));

		// Ten more comments make 13 on the server for course 9, and the last stored one gets an
		// empty user name.
		for (int i = 0; i < 10; i++) {
			server.comments.add(comment(100 + i, 9, "补充" + i));
		}
		server.comments.get(server.comments.size() - 1).put("ruserName", "");
		View pv = vod.findViewById(R.id.pv_vod_comment);
		// A downward pull reloads from the first page: ten rows, with the nameless comment on top;
		// an upward pull from row 9 then brings all 13.
		pull(pv, 600);
		waitFor(() -> list.getCount() == 10);
		idle(100);
		assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_name)).getText().toString());
		list.setSelection(9);
		idle(100);
		pull(pv, -600);
		waitFor(() -> list.getCount() == 13);
	}

	@Test
	public void emptyOrLoggedOutCommentsAreNotSent() {
		VodActivity vod = fromSearch("欧姆");
		ListView list = (ListView) vod.findViewById(R.id.lv_vod_comment);
		// The server's comment count is noted here so the end of the test can prove nothing was
		// stored.
		waitFor(() -> list.getCount() == 1);
		int stored = server.comments.size();
		EditText content = (EditText) vod.findViewById(R.id.et_vod_comment_content);
		content.setText("没登录也想说");
		// Sending while logged out shows the not-logged-in dialog; its confirm opens login, which
		// is filled in and must finish before the next checks.
		click(vod.findViewById(R.id.tv_vod_comment_send));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(vod.getString(R.string.tips_not_login), ((TextView) dialog.findViewById(R.id.txt_dlg_context)).getText().toString());
		click(dialog.findViewById(R.id.btn_dlg_confirm));
		LoginActivity login = next(vod, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_username)).setText("student");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		click(login.findViewById(R.id.btn_login));
		waitFor(() -> login.isFinishing());

		content.setText("");
		click(vod.findViewById(R.id.tv_vod_comment_send));
		assertEquals(vod.getString(R.string.tips_edit_empty), toast());
		// Spaces pass the empty check but are refused with the comment-error toast; the box keeps
		// its text, and after a second neither the server nor the list has changed.
		content.setText("  ");
		click(vod.findViewById(R.id.tv_vod_comment_send));
		waitFor(() -> ShadowToast.showedToast(vod.getString(R.string.tips_comment_error)));
		assertEquals("  ", content.getText().toString());
		idle(1000);
		assertEquals(stored, server.comments.size());
		assertEquals(1, list.getCount());
	}

	/**
	 * Opens the course found by key, plays it, checks the shown definition, the one-minute length
	 * and the full menu, then leaves so the next call starts with no open player.
	 */
	private void assertDefinitions(String key, String shown, String... menu) {
		VodActivity vod = fromSearch(key);
		play(vod);
		assertEquals(shown, text(vod, R.id.tv_video_definition));
		assertEquals("01:00", text(vod, R.id.tv_video_alltime));
		click(vod.findViewById(R.id.tv_video_definition));
		assertEquals(Arrays.asList(menu), definitions(popMenu()));
		leave(vod);
	}

	/**
	 * Waits for exactly one search result, so each key must match a single course, then taps it
	 * and returns the started player.
	 */
	private static VodActivity fromSearch(String key) {
		SearchActivity search = start(SearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText(key);
		ListView courses = (ListView) search.findViewById(R.id.lv_search_course);
		waitFor(() -> courses.getCount() == 1);
		clickRow(courses, 0);
		return next(search, VodActivity.class);
	}

	/** The host creates the surface; the player reports buffering, then playing. */
	private static void play(VodActivity vod) {
		// The fake holder's callbacks are called by hand to create the surface; iterating a copy
		// keeps a callback that changes the list from breaking the loop.
		SurfaceView surface = (SurfaceView) vod.findViewById(R.id.video);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		ToggleButton playBtn = (ToggleButton) vod.findViewById(R.id.btn_video_play);
		waitFor(() -> state() == 6 && !playBtn.isChecked());
	}

	private static int state() {
		McpClientProtocalData player = McpClientProtocalData.getInstance();
		// Gives -1 until the singleton has a player, so waits on state 6 keep polling instead of
		// failing on null.
		return player.getPlayer() == null ? -1 : player.getPlayer().State();
	}

	private static ListView popMenu() {
		// The definition menu is the list inside the most recently shown popup window.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop_menu);
	}

	private static List<String> definitions(ListView menu) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < menu.getCount(); i++) {
			out.add(((DefinitionUrl) menu.getItemAtPosition(i)).getDefinition());
		}
		return out;
	}

	/** The device's screen goes off, then the user unlocks it. */
	private static void lockAndUnlock() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Each idle(0) runs the queued receivers, so the screen-off handling finishes before the
		// unlock arrives.
		idle(0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(0);
	}

	/** Back out of the screen: finished, then paused, stopped and destroyed by the system. */
	private static void leave(Activity activity) {
		// Pause, stop and destroy follow finish() in the system's order; idle(0) then runs work
		// they post, which the first test waits on for the play-record upload.
		activity.finish();
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(activity);
		system.callActivityOnStop(activity);
		system.callActivityOnDestroy(activity);
		idle(0);
	}

	private static JSONObject comment(int id, int courseId, String text) {
		// The ordered fastjson object keeps fields in insertion order; replyTime is the current
		// time as yyyy-MM-dd HH:mm:ss, and user, star and type are the same for every comment made
		// here.
		JSONObject c = new JSONObject(true);
		c.put("replyid", id);
		c.put("ruserid", 2);
		c.put("star", 5);
		c.put("rcontent", text);
		c.put("courseid", courseId);
		c.put("preplyid", 0);
		c.put("ruserName", "wangfang");
		c.put("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		c.put("courseType", 2);
		return c;
	}
}
