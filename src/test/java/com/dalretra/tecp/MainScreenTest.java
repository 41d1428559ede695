/*
 * Runs MainActivity's four tabs against the local course server that AppTest starts. It clicks tab
 * buttons, rows and banners; pulls the refresh views; and asserts which player screen opens, with
 * what title and course type. Some tests restart the server on a filtered copy of its data file,
 * so the screens show fewer or different courses. The helpers at the end read text out of views
 * and check the next started activity, keeping each assertion a string or number comparison.
 */
package com.dalretra.tecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.MainActivity;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.SearchActivity;
import com.dalretra.tecp.ui.UserActivity;
import com.dalretra.tecp.ui.VodActivity;
import com.dalretra.tecp.ui.adapter.MainCourseAdp;
import com.dalretra.tecp.ui.adapter.MainIndexAdp;
import com.dalretra.tecp.ui.adapter.MenuAdp;
import com.dalretra.tecp.utils.XBitmapUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import spi.SpiServer;

/** The main screen's four tabs against the course server. */
public class MainScreenTest extends AppTest {

	/**
	 * Each filtered copy of data.json goes into a folder that JUnit creates per test and removes
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tabsSwitchAndTopButtonsOpenSearchAndUser() {
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
		// Four pages exist, but only the first three hold a list; the fourth is checked through
		// its first child's text.
		assertEquals(4, pager.getAdapter().getCount());
		// Only the selected tab's button uses this color, and the loop below checks that for all
		// four buttons after every click.
		int green = main.getResources().getColor(R.color.lightgreen);
		int[] menus = { R.id.btn_main_menu1, R.id.btn_main_menu2, R.id.btn_main_menu3, R.id.btn_main_menu4 };
		int[] pages = { R.id.gv_main_index_recommendation, R.id.lv_main_live, R.id.lv_main_course };
		// 0 and 2 come back after two tabs away: their lists must still be filled
		for (int tab : new int[] { 1, 2, 0, 3, 2 }) {
			click(main.findViewById(menus[tab]));
			assertEquals(tab, pager.getCurrentItem());
			View page = ((MenuAdp) pager.getAdapter()).getItem(tab).getView();
			assertTrue(page.isShown());
			if (tab < 3) {
				AdapterView<?> list = (AdapterView<?>) page.findViewById(pages[tab]);
				// Waiting until the list has items proves the page loaded or kept its data,
				// including on the tabs shown again later.
				waitFor(() -> list.getCount() > 0);
			}
			for (int i = 0; i < 4; i++) {
				assertEquals(i == tab, ((Button) main.findViewById(menus[i])).getCurrentTextColor() == green);
			}
		}
		assertEquals("遥控", child((ViewGroup) ((MenuAdp) pager.getAdapter()).getItem(3).getView(), 0));

		// a page whose view is made again, the fragment kept, fills its new lists
		FragmentManager fm = main.getSupportFragmentManager();
		// Detaching and attaching a fragment discards its view and builds a new one. The new
		// lists, and the grade grid that only the course page has (null elsewhere), must fill
		// again.
		for (int tab = 0; tab < 3; tab++) {
			Fragment fragment = ((MenuAdp) pager.getAdapter()).getItem(tab);
			fm.beginTransaction().detach(fragment).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(fragment).commit();
			fm.executePendingTransactions();
			AdapterView<?> list = (AdapterView<?>) fragment.getView().findViewById(pages[tab]);
			AdapterView<?> grades = (AdapterView<?>) fragment.getView().findViewById(R.id.gv_main_course_grade);
			waitFor(() -> list.getCount() > 0 && (grades == null || grades.getCount() > 0));
		}

		click(main.findViewById(R.id.ib_main_search));
		// next() fails unless the click started exactly that screen, so each button is tied to its
		// target.
		next(main, SearchActivity.class);
		click(main.findViewById(R.id.ib_main_user_info));
		next(main, UserActivity.class);
	}

	@Test
	public void indexShowsLiveBannerAndRecommendationsThatOpenThePlayer() throws Exception {
		MainActivity main = start(MainActivity.class);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gv_main_index_recommendation);
		// The grid's 12 items and a live title in the banner both come from separate loads, so
		// both are waited for.
		waitFor(() -> grid.getCount() == 12 && text(main, R.id.tv_main_index_title).contains("直播"));
		assertEquals("期中听力专项训练（直播）", text(main, R.id.tv_main_index_title));
		assertEquals("100以内的加法和减法", title(grid, 5));
		assertEquals("一般现在时的用法", title(grid, 6));

		// The banner opens the player as a live course; a grid row opens it as video on demand.
		click(main.findViewById(R.id.fl_main_index_preview));
		assertPlayer(main, "期中听力专项训练（直播）", Constants.COURSE_TYPE_LIVE);
		clickRow(grid, 6);
		assertPlayer(main, "一般现在时的用法", Constants.COURSE_TYPE_VOD);

		// each pull from the top, the page not jumped down to the grid, reloads banner and grid
		View pv = main.findViewById(R.id.pv_main_index_recommendation);
		// The banner's grandparent is the scroll view; it must be at the top for the drag to count
		// as pull-to-refresh.
		ScrollView scroll = (ScrollView) main.findViewById(R.id.fl_main_index_preview).getParent().getParent();
		// The restarted server lacks some courses, so a changed first grid title and banner title
		// prove both parts were reloaded; the second pull uses a different filter for the same
		// reason.
		serveWithout(c -> c.getIntValue("id") == 5 || c.getIntValue("id") == 16);
		assertEquals(0, scroll.getScrollY());
		pull(pv, 600);
		waitFor(() -> title(grid, 0).equals("有理数的加法") && text(main, R.id.tv_main_index_title).equals("二次函数综合复习（直播）"));
		serveWithout(c -> c.getIntValue("id") == 5 || c.getIntValue("id") == 7);
		assertEquals(0, scroll.getScrollY());
		pull(pv, 600);
		waitFor(() -> title(grid, 0).equals("古诗《静夜思》朗读与理解") && text(main, R.id.tv_main_index_title).equals("期中听力专项训练（直播）"));
	}

	@Test
	public void indexBannerFallsBackToThePreviewWhichDoesNotOpen() throws Exception {
		// With every course of negative start time removed, no live course is left, so the banner
		// falls back to a preview course.
		serveWithout(c -> c.getLongValue("startMinutes") < 0);
		MainActivity main = start(MainActivity.class);
		waitFor(() -> text(main, R.id.tv_main_index_title).equals("金属的化学性质"));
		assertTrue(main.findViewById(R.id.fl_main_index_preview).isShown());
		click(main.findViewById(R.id.fl_main_index_preview));
		// No started activity means the preview banner click opened nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void liveTabListsLiveThenPreviewsAndOpensOnlyLiveRows() {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.btn_main_menu2));
		ListView list = (ListView) main.findViewById(R.id.lv_main_live);
		// Both the adapter count and the laid-out child count must reach 5, because rows are read
		// through getChildAt.
		waitFor(() -> list.getCount() == 5 && list.getChildCount() == 5);
		String[] titles = { "期中听力专项训练（直播）", "二次函数综合复习（直播）", "金属的化学性质", "朱自清《春》朗读与赏析", "小升初英语阅读技巧" };
		for (int i = 0; i < 5; i++) {
			View row = list.getChildAt(i);
			assertEquals(titles[i], label(row, R.id.tv_item_live_course));
			String section = row.findViewById(R.id.tv_item_live_title).isShown() ? label(row, R.id.tv_item_live_title) : null;
			// A section header shows only on the first row of each group: row 0 starts the live
			// group and row 2 the preview group.
			assertEquals(i == 0 ? "正在直播" : i == 2 ? "直播预告" : null, section);
		}
		assertEquals(View.GONE, main.findViewById(R.id.tv_main_live_no_data).getVisibility());

		// A preview row opens nothing; a live row opens the player as a live course.
		clickRow(list, 2);
		assertNull(shadowOf(main).getNextStartedActivity());
		clickRow(list, 1);
		assertPlayer(main, "二次函数综合复习（直播）", Constants.COURSE_TYPE_LIVE);
	}

	@Test
	public void liveTabShowsNoDataWithoutLiveOrPreviewCourses() throws Exception {
		// Removing every course that has a start time leaves neither live nor preview entries, so
		// only the no-data view shows.
		serveWithout(c -> c.containsKey("startMinutes"));
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.btn_main_menu2));
		waitFor(() -> main.findViewById(R.id.tv_main_live_no_data).isShown());
		assertEquals(0, ((ListView) main.findViewById(R.id.lv_main_live)).getCount());
	}

	@Test
	public void courseTabFiltersSortsAndPages() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.btn_main_menu3));
		AdapterView<?> grades = (AdapterView<?>) main.findViewById(R.id.gv_main_course_grade);
		AdapterView<?> subjects = (AdapterView<?>) main.findViewById(R.id.gv_main_course_subject);
		ListView list = (ListView) main.findViewById(R.id.lv_main_course);
		// Each grid's first entry is the "all" filter, which is why the grade grid has 10 children
		// and the subject grid 9; the first page holds 10 courses.
		waitFor(() -> grades.getChildCount() == 10 && subjects.getChildCount() == 9 && list.getCount() == 10);
		assertEquals("全部一年级", child(grades, 0) + child(grades, 1));
		assertEquals("全部语文", child(subjects, 0) + child(subjects, 1));
		assertEquals("《草船借箭》课文精讲", title(list, 0));

		// Sorting by hottest and then picking the ninth grade chip each reload the list, checked
		// through the changed titles and count.
		click(main.findViewById(R.id.btn_main_course_hottest));
		waitFor(() -> title(list, 0).equals("欧姆定律及其应用"));
		assertEquals("光的折射现象", title(list, 1));
		click(grades.getChildAt(8));
		waitFor(() -> list.getCount() == 4);
		assertEquals("凸透镜成像规律", title(list, 1));
		clickRow(list, 3);
		assertPlayer(main, "人体的呼吸", Constants.COURSE_TYPE_VOD);

		click(grades.getChildAt(0));
		waitFor(() -> list.getCount() == 10);
		View pv = main.findViewById(R.id.pv_main_course);
		// The list sits two levels inside a scroll view; scrolling it past the end lets the upward
		// drag load the next page.
		ScrollView scroll = (ScrollView) pv.findViewById(R.id.lv_main_course).getParent().getParent();
		idle(100);
		scroll.scrollTo(0, 100000);
		pull(pv, -600);
		// The second page adds 5 courses to the first 10; a third pull finds nothing, toasts, and
		// leaves the count at 15.
		waitFor(() -> list.getCount() == 15);
		assertEquals("人体的呼吸", title(list, 14));
		idle(100);
		scroll.scrollTo(0, 100000);
		pull(pv, -600);
		waitFor(() -> "没有更多数据".equals(toast()));
		assertEquals(15, list.getCount());

		// a reload the server answers with an error code ends the pull
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", ex -> {
			// A 200 reply carrying a non-zero result code makes the server refuse the query.
			byte[] body = "{\"result\":{\"code\":\"1\",\"desc\":\"查询失败\"},\"resultList\":[]}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		refusing.start();
		TextView header = (TextView) pv.findViewById(R.id.pull_to_refresh_text);
		try {
			saveServerSetting("127.0.0.1", String.valueOf(refusing.getAddress().getPort()));
			scroll.scrollTo(0, 0);
			pull(pv, 600);
			// The header text right after the drag shows that the refresh started; its return to
			// the idle text shows that the error ended it.
			assertEquals("正在刷新…", header.getText().toString());
			waitFor(() -> header.getText().toString().equals("下拉刷新"));
		} finally {
			refusing.stop(0);
			// Pointing the app back at the course server in finally keeps later steps working even
			// if the refusing block fails.
			saveServerSetting("127.0.0.1", String.valueOf(server.getPort()));
		}
		// The failed reload left the 15 loaded courses in place; a successful pull then replaces
		// them with the first page of 10.
		assertEquals(15, list.getCount());
		pull(pv, 600);
		waitFor(() -> list.getCount() == 10);
	}

	@Test
	public void rowsOfACourseWithEmptyFieldsShowNoTextOfAnEarlierCourse() {
		MainActivity main = start(MainActivity.class);
		CourseInfo full = new CourseInfo();
		full.setTitle("有理数的加法");
		full.setVideoName("1.3 有理数的加法");
		full.setGrade("初一");
		full.setSubject("数学");
		full.setTeacherName("张伟");
		List<CourseInfo> courses = Arrays.asList(full, new CourseInfo());
		MainCourseAdp course = new MainCourseAdp(main, courses, XBitmapUtils.getInstance(main));
		// Row 0's view is passed in as the recycled view for the empty course, so any text it kept
		// from the full course would show up here; only the play count line, with 0, has text.
		assertEquals("\n\n\n\n播放 0\n", texts(course.getView(1, course.getView(0, null, null), null)));
		MainIndexAdp index = new MainIndexAdp(main, courses, XBitmapUtils.getInstance(main));
		assertEquals("\n\n", texts(index.getView(1, index.getView(0, null, null), null)));
	}

	private static String label(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String child(ViewGroup group, int child) {
		return ((TextView) group.getChildAt(child)).getText().toString();
	}

	/**
	 * The next started screen must be the player, showing the given title with the given course
	 * type.
	 */
	private static void assertPlayer(MainActivity main, String title, int type) {
		VodActivity vod = next(main, VodActivity.class);
		assertEquals(title, text(vod, R.id.tv_video_title));
		assertEquals(type, vod.getCourseType());
	}

	/** Restarts the server on a copy of data.json without the courses matching drop. */
	private void serveWithout(Predicate<JSONObject> drop) throws Exception {
		// The path is relative, so it resolves against the working directory the tests are run
		// from.
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/spi/data.json").toPath()), StandardCharsets.UTF_8));
		data.getJSONArray("courses").removeIf(c -> drop.test((JSONObject) c));
		File dir = folder.newFolder();
		Files.write(new File(dir, "data.json").toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		// The data directory is set only while the server starts and then restored, or cleared if
		// it was unset, so later starts read the usual data.
		String old = System.getProperty("spi.dir");
		System.setProperty("spi.dir", dir.getPath());
		try {
			server = SpiServer.start(0);
		} finally {
			if (old == null) {
				System.clearProperty("spi.dir");
			} else {
				System.setProperty("spi.dir", old);
			}
		}
		saveServerSetting("127.0.0.1", String.valueOf(server.getPort()));
	}
}
