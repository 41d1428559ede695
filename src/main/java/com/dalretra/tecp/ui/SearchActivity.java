/*
 * Course search screen: typing in the box, or tapping a hot-search tile (which fills the box),
 * schedules a course query one second after the last edit. Pulling up on the result list asks for
 * the next page of the same key. The shared isRefresh flag and page field record whether the
 * pending request starts a new result set or extends the current one. post reads them to choose
 * the page number, and postSuc reads them to replace or append rows. The hot-search tiles come
 * from a subject query sent in proCreate, and both HTTP callbacks feed one success and one failure
 * listener that switch on the command code.
 */
package com.dalretra.tecp.ui;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CourseResponse;
import com.dalretra.tecp.http.data.GradeOrSubjectResponse;
import com.dalretra.tecp.http.data.Page;
import com.dalretra.tecp.ui.adapter.MainCourseAdp;
import com.dalretra.tecp.ui.adapter.SearchTopAdp;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.ui.widgets.CustomDialog;
import com.dalretra.tecp.ui.widgets.PullToRefreshView;
import com.dalretra.tecp.utils.InputTools;
import com.dalretra.tecp.utils.IntentUtils;
import com.dalretra.tecp.utils.Logger;
import com.dalretra.tecp.utils.ToastUtils;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.XBitmapUtils;

public class SearchActivity extends BaseActivity {

	private static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * Only pull-up ("load more") gestures are enabled on this view, as set in findView; the
	 * pull-down onRefresh handler is empty.
	 */
	private PullToRefreshView coursePv; // 课程集合

	private LinearLayout topSearchLayout;
	private EditText searchEt;
	private GridView topGv;
	private SearchTopAdp topAdp;
	private ListView courseLv;
	private MainCourseAdp courseAdp;

	private CustomDialog dialog;

	/**
	 * True while the pending request is a new query (loadAgain) and false while it is a next-page
	 * request (loadMore); it also decides whether refreshComplete closes the footer.
	 */
	private boolean isRefresh = true;
	private BitmapUtils bitmapUtils;
	/**
	 * Paging state of the last course reply; null before the first reply and after every new
	 * query, which makes post ask for page 1.
	 */
	private Page page;

	// httpCallBack
	private HttpCallBack<CourseResponse> callBack;
	private HttpCallBack<GradeOrSubjectResponse> subjectCallBack;

	private static final int HANDLER_SERACH = 0xF1;
	/**
	 * Latest text of the search box, rewritten on every edit; a pull-up reuses it as the query.
	 */
	private String searchKey;

	/**
	 * Created with the activity on the main thread, so delayed search messages are handled there;
	 * each one reaches post with its key.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == HANDLER_SERACH) {
				Logger.e(TAG, msg.obj + "");
				String key = TextUtils.isEmpty((String) msg.obj) ? ""
						: (String) msg.obj;
				post(key);
			}

			return false;
		}
	});

	private void sendSearchMsg(String key) {
		// Debounce: any search still waiting is dropped, so with edits at 0 ms, 400 ms and 900 ms
		// only the last one fires, at 1900 ms.
		if (handler.hasMessages(HANDLER_SERACH)) {
			handler.removeMessages(HANDLER_SERACH);
		}

		// Blank or whitespace-only text cancels the pending search and sends nothing, so clearing
		// the box leaves the last results on screen; a "load more" pull is closed at once.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
			refreshComplete();
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_SERACH);
		msg.obj = key;
		handler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_search);
		bitmapUtils = XBitmapUtils.getInstance(this);
	}

	@Override
	public void findView() {
		coursePv = (PullToRefreshView) findViewById(R.id.pv_search_course);
		coursePv.setListenerState(PullToRefreshView.STATE_PULL_UP);
		topSearchLayout = (LinearLayout) findViewById(R.id.ll_search_top);
		searchEt = (EditText) findViewById(R.id.et_search);
		courseLv = (ListView) findViewById(R.id.lv_search_course);
		topGv = (GridView) findViewById(R.id.gv_search_top);
	}

	@Override
	public void setListener() {
		// 输入监听
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Stores the whole current text, not just the changed span; afterTextChanged then
				// starts a new query with it, so a setText from code triggers a search too.
				searchKey = String.valueOf(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				loadAgain(searchKey);
			}
		});

		coursePv.setOnPullDownListener(pullDownListener);
		topGv.setOnItemClickListener(itemClickListener);
		courseLv.setOnItemClickListener(itemClickListener);
		// Image loading pauses while the list is flung but not during ordinary scrolling.
		courseLv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
	}

	/**
	 * New query: clearing page makes post request page 1 and makes postSuc replace the rows.
	 */
	private void loadAgain(String key) {
		isRefresh = true;
		page = null;
		sendSearchMsg(key);
	}

	/**
	 * Keeps page, so post asks for the page after the last one received.
	 */
	private void loadMore(String key) {
		isRefresh = false;
		sendSearchMsg(key);
	}

	/**
	 * Only a load-more request opens the footer, so a new query leaves the footer alone.
	 */
	private void refreshComplete() {
		if (!isRefresh) {
			coursePv.onFooterRefreshComplete();
		}
	}

	@Override
	public void proCreate() {
		// Fetches the hot-search list for the tile grid once, when the activity is created.
		postSubject();
	}

	private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore() {
			loadMore(searchKey);
		}
	};

	/**
	 * One listener serves both the tile grid and the result list; parent decides which adapter the
	 * position indexes.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 热门搜索项填入输入框, 课程项跳转点播
			if (parent == topGv) {
				// Setting the text fires the TextWatcher, so this tap leads to a search one second
				// later, just as typing would.
				searchEt.setText(topAdp.getItem(position).getName());
			} else if (parent == courseLv) {
				IntentUtils.skipToVod(SearchActivity.this,
						courseAdp.getItem(position), Constants.COURSE_TYPE_VOD);
			}
		}
	};

	private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {
		@Override
		public void onSuccess(int command, Object response) {
			// Closes the load-more footer before dispatching, for subject replies as well.
			refreshComplete();

			switch (command) {
				// Command codes match those given to the HttpCallBack constructors in
				// initHttpCallBack.
				case HttpCommand.OPT_QUERY_COURSE:
					postSuc((CourseResponse) response);
					break;
				case HttpCommand.OPT_QUERY_SUBJECT:
					postSuc((GradeOrSubjectResponse) response);
					break;

				default:
					break;
			}
		}
	};

	private HttpCallBack.OnFailureListener failureListener = new HttpCallBack.OnFailureListener() {
		@Override
		public void onFailure(int command) {
			// Ends a failed next-page pull-up so the footer does not stay open.
			refreshComplete();
		}

		@Override
		public void onError(int command, String errCode) {
		}
	};

	@Override
	public void initHttpCallBack() {
		// Only the course query is given proDialog; the subject query sent at start-up is built
		// without it.
		callBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_COURSE, CourseResponse.class,
				proDialog);
		callBack.setSuccessListener(successListener);
		callBack.setFailureListener(failureListener);

		subjectCallBack = new HttpCallBack<GradeOrSubjectResponse>(
				HttpCommand.OPT_QUERY_SUBJECT,
				GradeOrSubjectResponse.class);
		subjectCallBack.setSuccessListener(successListener);
		subjectCallBack.setFailureListener(failureListener);
	}

	/**
	 * 单击事件响应
	 * 
	 * @param view
	 */
	public void clickCancel(View view) {
		if (!Utils.isFastDoubleClick()) {
			simulateBack();
		}
	}

	/**
	 * 模拟返回键
	 */
	private void simulateBack() {
		// Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so the back key
		// is injected from a new thread and then handled like a real back press.
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Log.e("Exception when onBack", e.toString());
				}
			}
		}.start();
	}

	private void showEmpDialog() {
		// The empty-result dialog is built once and reused for later empty replies; its confirm
		// action is empty.
		if (dialog == null) {
			dialog = new CustomDialog(this,
					getResString(R.string.tips_not_find_course),
					new CustomDialog.OnConfirmListener() {
						@Override
						public void onConfirmClick() {
						}
					});
		}
		dialog.show();
	}

	protected void postSuc(CourseResponse response) {
		// A null list leaves the screen unchanged; an empty list still switches to the result view
		// and then shows the not-found dialog.
		if (response.getResultList() != null) {
			InputTools.HideKeyboard(searchEt);
			// Asked with no page yet (a new query), the reply is page 1 and replaces the rows, even
			// when a pull-up sent it.
			boolean replace = isRefresh || page == null;
			// Stored only after replace is computed, because replace needs the page as it was
			// before this reply.
			page = response.getPage();
			topSearchLayout.setVisibility(View.GONE);
			coursePv.setVisibility(View.VISIBLE);
			// The first reply creates the adapter with its list; later replies go through refresh.
			if (courseAdp == null) {
				courseAdp = new MainCourseAdp(this, response.getResultList(),
						bitmapUtils);
				courseLv.setAdapter(courseAdp);
			} else {
				// replace true replaces the rows, false adds them.
				courseAdp.refresh(response.getResultList(), replace);
			}

			if (response.getResultList().isEmpty()) {
				showEmpDialog();
			}
		}
	}

	protected void postSuc(GradeOrSubjectResponse response) {
		// Only the first non-null subject list installs the grid adapter; later replies are
		// ignored.
		if (response.getResultList() != null && topAdp == null) {
			topAdp = new SearchTopAdp(this, response.getResultList());
			topGv.setAdapter(topAdp);
		}
	}

	/*
	 * -----------------------------------------------------------------------
	 * ---- Post
	 */

	private void postSubject() {
		HttpEngine.getInstance().querySubject("", subjectCallBack);
	}

	private void post(String searchCon) {
		int pageNo = 1;
		int pageSize = 10;

		// Next-page example: if the last reply was page 2 of 5, page 3 is requested; at page 5 of
		// 5 the no-more-data toast shows, the footer closes and nothing is sent. A new query
		// always asks for page 1 with 10 rows.
		if (page != null && !isRefresh) {
			if (page.getPageNo() < page.getTotalpage()) {
				pageNo = page.getPageNo() + 1;
			} else {
				refreshComplete();
				ToastUtils.getInstance().showToast("没有更多数据");
				return;
			}
		}

		HttpEngine.getInstance().queryCourseList(pageNo, pageSize, searchCon,
				callBack);
	}

	/*
	 * -----------------------------------------------------------------------
	 * ---- Lifecycle
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending debounced search so that post is not called after the activity is
		// destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
