/*
 * Drives the real application under Robolectric. It covers the reaction to connectivity
 * broadcasts, the application's activity stack, the rules by which HttpCallBack reports failed
 * requests, and the custom dialogs and popup menu. Network changes are simulated through the
 * shadow ConnectivityManager and a broadcast, followed by running the main looper. HTTP failures
 * come from a closed port or a small local HttpServer whose reply can be changed between requests.
 * Each helper returns plain strings or lists, so the assertions compare values.
 */
package com.dalretra.tecp;

import static org.junit.Assert.*;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.tecp.app.BaseApplication;
import com.dalretra.tecp.data.DefinitionUrl;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.GradeOrSubjectResponse;
import com.dalretra.tecp.ui.AboutActivity;
import com.dalretra.tecp.ui.ConfigActivity;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.RegisterActivity;
import com.dalretra.tecp.ui.widgets.CommentDialog;
import com.dalretra.tecp.ui.widgets.CustomDialog;
import com.dalretra.tecp.ui.widgets.CustomProDialog;
import com.dalretra.tecp.ui.widgets.VPopMenu;
import com.dalretra.tecp.utils.ProDialogUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network state, the activity stack, HttpCallBack's failure rules and the widgets. */
public class AppStateTest extends AppTest {

	@Test
	public void losingTheNetworkWarnsAndMarksTheAppOffline() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		// The static receiver is registered once per process, but Robolectric makes a new application per test.
		Field receiver = BaseApplication.class.getDeclaredField("networkStateReceiver");
		receiver.setAccessible(true);
		// The field is static, so a null instance is passed; clearing it makes the onCreate below
		// register a receiver again for this test's application.
		receiver.set(null, null);
		app.onCreate();

		// Losing the network must toast and clear the connected flag; mobile coming back sets it
		// again; a device with no mobile network at all counts as offline.
		network(false);
		assertEquals("当前网络不可用，请检查！", toast());
		assertFalse(app.isNetConnected());
		network(true);
		assertTrue(app.isNetConnected());
		network(null); // a Wi-Fi-only device
		assertFalse(app.isNetConnected());
	}

	/** Wi-Fi down, mobile up, down or missing (null), and the system's connectivity broadcast. */
	private static void network(Boolean mobile) {
		Context context = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Wi-Fi is always reported disconnected, so the mobile entry alone decides whether the app
		// sees a connection.
		cm.setNetworkInfo(TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, TYPE_WIFI, 0, true, State.DISCONNECTED));
		cm.setNetworkInfo(TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(mobile ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				TYPE_MOBILE, 0, true, mobile ? State.CONNECTED : State.DISCONNECTED));
		// Sending the system action reaches the app's receiver; idle(0) then runs the queued
		// main-looper work so the receiver has acted before the caller asserts.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
	}

	@Test
	public void activityStackTracksAndClosesScreens() {
		BaseApplication app = BaseApplication.getInstance();
		// Screens of earlier tests are finished but never destroyed: drop them as their destroy would.
		for (String name : new String[] {"AboutActivity", "ConfigActivity", "RegisterActivity"}) {
			// Several instances of one screen may remain, so lookups and pops repeat until the
			// name is no longer found.
			for (Activity a; (a = app.getActivity(name)) != null; ) {
				app.popActivity(a);
			}
		}
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class).setup();
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		// The lowercase name still finds the screen, so lookup by name ignores case.
		assertSame(about.get(), app.getActivity("aboutactivity"));
		assertSame(config.get(), app.getActivity("ConfigActivity"));

		// closeOtherActivities finishes every tracked screen except the one passed in;
		// killAllActivity then finishes that one too.
		app.closeOtherActivities(config.get());
		assertTrue(about.get().isFinishing() && register.get().isFinishing());
		assertFalse(config.get().isFinishing());
		app.killAllActivity();
		assertTrue(config.get().isFinishing());
		// Only the destroy callback removes a screen from the stack; finishing alone leaves it
		// there.
		about.destroy();
		assertNull(app.getActivity("AboutActivity"));
		register.destroy();
		config.destroy();

		AboutActivity about2 = start(AboutActivity.class);
		RegisterActivity register2 = start(RegisterActivity.class);
		// The overload that takes a name keeps the screen of that name, again matched without
		// regard to case.
		app.closeOtherActivities("registeractivity");
		assertTrue(about2.isFinishing());
		assertFalse(register2.isFinishing());
	}

	@Test
	public void httpFailuresToastAndReachTheFailureListener() throws Exception {
		// Binding port 0 gets a free port; closing the socket right away leaves a port that
		// refuses connections.
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		saveServerSetting("127.0.0.1", String.valueOf(closed));
		// The list must hold exactly the command number that onFailure received, so neither the
		// success (-1) nor the onError (-2) listener fired.
		assertEquals(Arrays.asList(23), queryGrade());
		assertEquals("网络不稳定", toast());

		// The one-element array lets the server handler read a reply body that the test changes
		// between requests.
		String[] body = {null}; // null: a 500 reply
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] bytes = body[0] == null ? new byte[0] : body[0].getBytes("UTF-8");
			// A content length of -1 tells HttpServer to send no body, so null gives an empty 500
			// and "" an empty 200.
			ex.sendResponseHeaders(body[0] == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		busy.start();
		try {
			saveServerSetting("127.0.0.1", String.valueOf(busy.getAddress().getPort()));
			assertEquals(Arrays.asList(23), queryGrade());
			assertEquals("服务器繁忙", toast());
			// A 200 reply without a result object, and one without any body, must both end in
			// onFailure just like the 500.
			body[0] = "{}"; // no result object
			assertEquals(Arrays.asList(23), queryGrade());
			body[0] = ""; // no body
			assertEquals(Arrays.asList(23), queryGrade());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			busy.stop(0);
		}
	}

	/** Queries the grades and returns the commands the failure listener got. */
	private static List<Integer> queryGrade() {
		List<Integer> failed = new ArrayList<>();
		HttpCallBack<GradeOrSubjectResponse> callBack = new HttpCallBack<>(HttpCommand.OPT_QUERY_GRADE, GradeOrSubjectResponse.class);
		// Each outcome adds a different value: -1 for success, -2 for onError, the command itself
		// for onFailure.
		callBack.setSuccessListener((cmd, result) -> failed.add(-1));
		callBack.setFailureListener(new HttpCallBack.OnFailureListener() {
			public void onError(int cmd, String code) {
				failed.add(-2);
			}

			public void onFailure(int cmd) {
				failed.add(cmd);
			}
		});
		HttpEngine.getInstance().queryGrade("", callBack);
		// After the first outcome arrives, 100 ms more of looper time would let a second callback
		// through, so the caller's exact-list check also catches duplicates.
		waitFor(() -> !failed.isEmpty());
		idle(100);
		return failed;
	}

	@Test
	public void widgets() {
		AboutActivity activity = start(AboutActivity.class);
		List<String> got = new ArrayList<>();
		// The two-button dialog shows confirm and cancel and hides the single confirm ("110"); the
		// one-button form below shows only the single confirm ("001").
		CustomDialog two = new CustomDialog(activity, "标题", "确定退出？", () -> got.add("ok"), () -> got.add("cancel"));
		two.show();
		assertEquals("110", buttons(two));
		assertEquals("标题", ((TextView) two.findViewById(R.id.txt_dlg_title)).getText().toString());
		// Cancel must dismiss the dialog and run only the cancel action; got therefore reads
		// cancel, then ok from the second dialog.
		two.findViewById(R.id.btn_dlg_cancel).performClick();
		assertFalse(two.isShowing());
		CustomDialog one = new CustomDialog(activity, "已是最新版本", () -> got.add("ok"));
		one.show();
		assertEquals("001", buttons(one));
		one.findViewById(R.id.btn_dlg_confirm1).performClick();
		assertEquals(Arrays.asList("cancel", "ok"), got);

		// The comment dialog hands the typed text to its callback and closes on send, so the text
		// lands at index 2 of got.
		CommentDialog comment = new CommentDialog(activity, text -> got.add(text));
		comment.show();
		((EditText) comment.findViewById(R.id.et_vod_comment_content)).setText("讲得很好");
		comment.findViewById(R.id.btn_vod_comment_send).performClick();
		assertEquals("讲得很好", got.get(2));
		assertFalse(comment.isShowing());

		AboutActivity closed = start(AboutActivity.class);
		// A progress dialog fetched for a screen that is then finished must not be handed to
		// another screen; the same live screen must get the same instance back.
		CustomProDialog old = ProDialogUtils.getInstance().getProDialog(closed);
		closed.finish();
		CustomProDialog pro = ProDialogUtils.getInstance().getProDialog(activity);
		assertNotSame(old, pro);
		assertSame(pro, ProDialogUtils.getInstance().getProDialog(activity));

		// Only the definition name is set on each entry, and that is what the row shows and what
		// the click listener records.
		VPopMenu menu = new VPopMenu(activity, Arrays.asList(definition("标清"), definition("高清")));
		menu.setOnItemClickListener((parent, view, position, id) -> got.add(menu.getItem(position).getDefinition()));
		View root = activity.getWindow().getDecorView();
		menu.show(root, root);
		idle(0);
		// The menu's list is found through the popup window the application opened last, since the
		// popup is not part of the activity's view tree.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_pop_menu);
		assertEquals(2, list.getChildCount());
		assertEquals("高清", ((TextView) list.getChildAt(1).findViewById(R.id.tv_definitio)).getText().toString());
		// Clicking the second row passes position 1, so the listener records the second entry's
		// name.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("高清", got.get(3));
	}

	/** Visibility (1 shown) of confirm, cancel and the single confirm button. */
	private static String buttons(Dialog dialog) {
		String shown = "";
		// The order confirm, cancel, single confirm gives the three characters of the result.
		for (int id : new int[] {R.id.btn_dlg_confirm, R.id.btn_dlg_cancel, R.id.btn_dlg_confirm1}) {
			shown += dialog.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		}
		return shown;
	}

	private static DefinitionUrl definition(String name) {
		DefinitionUrl d = new DefinitionUrl();
		d.setDefinition(name);
		return d;
	}
}
