package com.dalretra.tecp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.tecp.app.BaseApplication;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpURL;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.LoginActivity;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.utils.PreferencesUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import spi.SpiServer;

/** Starts the course server on a free loopback port and gives its address to the app as its setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected SpiServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port, so no test depends on a fixed one.
		server = SpiServer.start(0);
		saveServerSetting("127.0.0.1", String.valueOf(server.getPort()));
		// Every test starts logged out.
		User.getInstance().remove();
	}

	@After
	public void stopServer() {
		server.stop();
		// Finishes every screen left open, and the idle time lets their pending work run before
		// the next test.
		BaseApplication.getInstance().killAllActivity();
		idle(1000);
	}

	/** Saved as the settings screen saves it, applied as the welcome screen applies it. */
	protected void saveServerSetting(String ip, String port) {
		PreferencesUtils preferences = new PreferencesUtils(RuntimeEnvironment.getApplication());
		preferences.putString("IP", ip);
		preferences.putString("PORT", port);
		HttpURL.HTTP_IP = ip;
		HttpURL.HTTP_PORT = port;
		// Called after both fields are set, so that the merged URL is built from the new address.
		HttpURL.mergeHostUrl();
	}

	/** Runs the main looper, its clock moving on, until the condition holds or ten seconds passed. */
	protected static void waitFor(BooleanSupplier condition) {
		// Ten seconds of real time rather than looper time, because replies come from real
		// threads.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// Advancing the looper clock fires delayed posts, and the sleep gives network threads
			// time to deliver.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static long lastTap;

	/** A user's tap: later than the app's fast-double-click guard, which reads the wall clock. */
	protected static void click(View view) {
		tap(view::performClick);
	}

	protected static void clickRow(AdapterView<?> list, int position) {
		tap(() -> list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position));
	}

	private static void tap(Runnable action) {
		idle(300);
		try {
			// Keeps at least 260 ms of wall clock between taps, so a tap 100 ms after the last one
			// sleeps 160 ms first.
			Thread.sleep(Math.max(0, lastTap + 260 - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		action.run();
		// The time is taken after the action, so a slow click counts from its end.
		lastTap = System.currentTimeMillis();
		idle(0);
	}

	/** Drags across a pull-to-refresh view by dy pixels and lets go. */
	protected static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// Starts at mid-height and moves in ten equal steps, so a dy of 600 moves 60 px a step.
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		// Releases at the full distance, 200 ms after touching down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y + dy, 0));
		idle(0);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts that the view and its visible children show, one a line. */
	protected static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView ends the recursion, and buttons and edit fields count as well because they
		// extend it.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder out = new StringBuilder();
		// A view that is neither a group nor a TextView adds nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}

	protected static String title(AdapterView<?> list, int position) {
		return ((CourseInfo) list.getItemAtPosition(position)).getTitle();
	}

	protected static String toast() {
		// Idles first so that a toast posted through a handler has been shown.
		idle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Builds the screen that the activity asked to open, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Having no started screen, or a different one, fails and names what was opened.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("did not open " + type.getSimpleName() + ": " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in through the login screen. */
	protected static void login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_login_username)).setText(name);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		click(login.findViewById(R.id.btn_login));
		waitFor(() -> login.isFinishing());
	}
}
