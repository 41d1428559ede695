/*
 * Shows the signed-in user's watch history as a paged list that loads from the server, refreshes
 * on pull-down and appends on pull-up. loadAgain and loadMore set isRefresh and either reset or
 * keep page. post then builds the request and hands it to HttpEngine with the shared callBack. The
 * success and failure listeners close the header or footer spinner chosen by isRefresh, and
 * postSuc fills or extends the adapter. Tapping a row opens that course for playback.
 */
package com.dalretra.tecp.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpCallBack.OnFailureListener;
import com.dalretra.tecp.http.HttpCallBack.OnSuccessListener;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CourseResponse;
import com.dalretra.tecp.http.data.Page;
import com.dalretra.tecp.ui.adapter.WatchHistoryAdp;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.ui.widgets.PullToRefreshView;
import com.dalretra.tecp.ui.widgets.PullToRefreshView.OnPullDownListener;
import com.dalretra.tecp.utils.IntentUtils;
import com.dalretra.tecp.utils.TimeUtils;
import com.dalretra.tecp.utils.ToastUtils;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.XBitmapUtils;

import java.util.Date;

/**
 * 观看记录
 */
public class WatchHistoryActivity extends BaseActivity {

	private PullToRefreshView historyPv;	// 最近观看下拉控件
	private ListView historyLv;				// 最近观看列表
	private WatchHistoryAdp historyAdp;		// 最近观看适配器
	/**
	 * Paging info from the last successful response; null means the next request asks for page 1.
	 */
	private Page page;
	private BitmapUtils bitmapUtils;
	/**
	 * Read again when the response arrives, to pick which spinner to stop and whether the adapter
	 * replaces or appends rows; the latest load call is the one that sets it.
	 */
	private boolean isRefresh = true;		// true:下拉刷新, false:上拉加载
	private HttpCallBack<CourseResponse> callBack;
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Guards against a quick second tap opening the player twice.
			if (!Utils.isFastDoubleClick()) {
				IntentUtils.skipToVod(WatchHistoryActivity.this, historyAdp.getItem(position), Constants.COURSE_TYPE_VOD);
			}
		}
	};
	
	private OnPullDownListener pullDownListener = new OnPullDownListener() {
		
		@Override
		public void onRefresh() {
			loadAgain();
		}

		@Override
		public void onMore() {
			loadMore();
		}
	};
	
	private OnSuccessListener successListener = new OnSuccessListener() {
		
		@Override
		public void onSuccess(int command, Object response) {
			// The spinner is stopped before the command is checked, so it also stops for a
			// response this switch ignores.
			refreshComplete();
			switch (command) {
			// The command given to callBack in initHttpCallBack; the two must stay equal or results
			// are dropped.
			case HttpCommand.OPT_PLAY_LIST:
				postSuc((CourseResponse)response);
				break;
			}
		}
	};
	
	private OnFailureListener failureListener = new OnFailureListener() {
		
		@Override
		public void onFailure(int command) {
			// Stopping the spinner here keeps the pull header or footer from staying open after a
			// failed request.
			refreshComplete();
		}
		
		@Override
		public void onError(int command, String errCode) {
		}
	};
	
	@Override
	public void proCreate() {
		loadAgain();
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_watch_history);
		bitmapUtils = XBitmapUtils.getInstance(this);
	}

	@Override
	public void findView() {
		setPagerTitle(getResString(R.string.pager_title_watch_history));
		
		historyPv = (PullToRefreshView) findViewById(R.id.pv_watch_history);
		historyPv.setListenerState(PullToRefreshView.STATE_BOTH);
		historyLv = (ListView) findViewById(R.id.lv_watch_history);
	}

	@Override
	public void setListener() {
		historyPv.setOnPullDownListener(pullDownListener);
		historyLv.setOnItemClickListener(itemClickListener);
		// Images keep loading during ordinary scrolling and pause only while the list is flinging.
		historyLv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
	}
	
	/**
	 * 重新加载
	 */
	private void loadAgain() {
		isRefresh = true;
		// Clearing page makes post request the first page again.
		page = null;
		// With no signed-in user nothing is requested, but the spinner is still closed.
		if (User.getInstance().isLogin()) {
			post(User.getInstance().getUserInfo().getUserId());
		} else {
			refreshComplete();
		}
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore() {
		isRefresh = false;
		if (User.getInstance().isLogin()) {
			post(User.getInstance().getUserInfo().getUserId());
		} else {
			refreshComplete();
		}
	}
	
	/**
	 * 刷新动作完成
	 */
	private void refreshComplete() {
		if (isRefresh) {
			historyPv.onHeaderRefreshComplete();
		} else {
			historyPv.onFooterRefreshComplete();
		}
	}
	
	/**
	 * 请求成功返回数据
	 * @param response
	 */
	protected void postSuc(CourseResponse response) {
		// A null result list leaves both page and the shown rows unchanged.
		if (response.getResultList() != null) {
			page = response.getPage();
			// The first successful response creates the adapter; later ones replace its rows on
			// refresh or append them on load-more.
			if (historyAdp == null) {
				historyAdp = new WatchHistoryAdp(this,
						response.getResultList(), bitmapUtils);
				historyLv.setAdapter(historyAdp);
			} else {
				historyAdp.refresh(response.getResultList(), isRefresh);
			}
		}
	}
	
	private void post(int userId) {
		// Defaults for a fresh load; only a load-more with a known page moves pageNo.
		int pageNo = 1;
		int pageSize = 10;
		String endDate = TimeUtils.getCurrentTime("yyyy-MM-dd");
		// 起始日期去掉时分秒部分
		String startDate = TimeUtils.dateAwayFromCurrDate(new Date(), 2).replace(" 00:00:00", "");
		
		if (page != null && !isRefresh) {
			// Example: on page 3 of 3 this stops with a toast; on page 2 of 5 it requests page 3.
			if (page.getPageNo() >= page.getTotalpage()) {
				refreshComplete();			// 如果是上拉加载,已不能再加载时,刷新要相应停止
				ToastUtils.getInstance().showToast("没有更多数据");
				return;
			}
			pageNo = page.getPageNo() + 1;
		}
		
		// Relies on callBack having been built by initHttpCallBack before any load runs.
		HttpEngine.getInstance().getPlayList(pageNo, pageSize, userId, startDate, endDate, callBack);
	}

	@Override
	public void initHttpCallBack() {
		// The command passed here is the one successListener switches on.
		callBack = new HttpCallBack<CourseResponse>(HttpCommand.OPT_PLAY_LIST, CourseResponse.class, proDialog);
		callBack.setSuccessListener(successListener);
		callBack.setFailureListener(failureListener);
	}

}
