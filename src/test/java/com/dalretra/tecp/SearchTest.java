/*
 * Drives the search screen end to end against the test server: typing into the box, tapping a hot
 * subject, paging with an upward pull, and opening a result in the player. Each test starts a
 * fresh search screen and changes the box or taps a row. It then waits for the list to reach an
 * expected row count before checking titles, so the assertions rest on the server's fixed course
 * data.
 */
package com.dalretra.tecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.SearchActivity;
import com.dalretra.tecp.ui.VodActivity;
import com.dalretra.tecp.ui.widgets.CustomDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Searching courses by text or hot subject against the course server. */
public class SearchTest extends AppTest {

	@Test
	public void typingSearchesAfterASecondAndPullUpLoadsMore() {
		SearchActivity search = start(SearchActivity.class);
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_search_course);
		((EditText) search.findViewById(R.id.et_search)).setText("学");
		// At 900 ms no progress dialog and no rows are shown yet; only after another 100 ms, at
		// the one-second mark, do the first ten rows arrive.
		idle(900);
		assertFalse(search.proDialog.isShowing());
		assertEquals(0, list.getCount());
		idle(100);
		waitFor(() -> list.getCount() == 10);
		// Once results are listed, the hot-subject panel must be hidden.
		assertFalse(search.findViewById(R.id.ll_search_top).isShown());
		assertEquals("《草船借箭》课文精讲", title(list, 0));

		View pv = search.findViewById(R.id.pv_search_course);
		idle(100);
		// Selecting the last of the ten rows scrolls the list to its end, so the upward pull of
		// 600 asks for the next page; five more rows make 15.
		list.setSelection(9);
		idle(100);
		pull(pv, -600);
		waitFor(() -> list.getCount() == 15);
		assertEquals("人体的呼吸", title(list, 14));

		// With the box cleared there is nothing to load: the pull closes and the rows stay.
		((EditText) search.findViewById(R.id.et_search)).setText("");
		list.setSelection(14);
		idle(100);
		pull(pv, -600);
		assertEquals(View.GONE, pv.findViewById(R.id.pull_to_load_progress).getVisibility());
		assertEquals(15, list.getCount());
	}

	@Test
	public void hotSubjectFillsTheBoxAndSearches() {
		SearchActivity search = start(SearchActivity.class);
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.gv_search_top);
		waitFor(() -> hot.getChildCount() == 8);
		assertEquals("语文", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_item_search_top)).getText().toString());
		// Row 3 of the eight subjects is 物理; tapping it writes that word into the box and runs the
		// same search as typing it.
		clickRow(hot, 3);
		assertEquals("物理", text(search, R.id.et_search));
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_search_course);
		// Both the adapter count and the laid-out children must reach three, because clickRow then
		// taps a laid-out row.
		waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
		assertEquals("光的折射现象", title(list, 0));
		assertEquals("欧姆定律及其应用", title(list, 2));
		clickRow(list, 2);
		VodActivity vod = next(search, VodActivity.class);
		assertEquals("欧姆定律及其应用", text(vod, R.id.tv_video_title));
		assertEquals(Constants.COURSE_TYPE_VOD, vod.getCourseType());
	}

	@Test
	public void noResultShowsNotFoundAndTheLastPageSaysNoMore() {
		SearchActivity search = start(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		box.setText("没有这门课");
		// A search with no match ends in a showing CustomDialog carrying the not-found text, not
		// in a silently empty list.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(search.getString(R.string.tips_not_find_course), ((TextView) dialog.findViewById(R.id.txt_dlg_context)).getText().toString());
		click(dialog.findViewById(R.id.btn_dlg_confirm1));
		assertFalse(dialog.isShowing());

		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.lv_search_course);
		box.setText("物理");
		waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3);
		// With all three 物理 results already shown, the upward pull finds nothing more, so only the
		// no-more toast appears and the count stays 3.
		pull(search.findViewById(R.id.pv_search_course), -600);
		waitFor(() -> "没有更多数据".equals(toast()));
		assertEquals(3, list.getCount());
	}
}
