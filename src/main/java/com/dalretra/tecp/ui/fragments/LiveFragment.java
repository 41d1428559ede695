/*
 * Shows live courses followed by preview courses in one pull-to-refresh list. Each resume and each
 * pull-down refresh starts with the live query; a live success or a live failure then requests the
 * preview list, so the preview request follows the live one. The two result lists are kept in
 * separate fields and always handed to the adapter together, so each response replaces only its
 * own half. Taps open the player for live rows only, and a no-data label is shown whenever the
 * adapter reports zero rows.
 */
package com.dalretra.tecp.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.data.Resolution;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.http.data.CourseResponse;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.adapter.MainLiveAdp;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.ui.widgets.PullToRefreshView;
import com.dalretra.tecp.utils.IntentUtils;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.XBitmapUtils;

import java.util.List;

public class LiveFragment extends BaseFragment {
	private ListView liveLv;
	private MainLiveAdp liveAdp;
	private PullToRefreshView livePv;
	private BitmapUtils bitmapUtils;
	private TextView noDataTv;

	private HttpCallBack<CourseResponse> liveCallBack;
	private HttpCallBack<CourseResponse> previewcallBack;
	private List<CourseInfo> liveCourses;
	private List<CourseInfo> previewCourses;

	/**
	 * Page size for both the live and the preview query; only page 1 is ever requested, so each
	 * half holds at most 10 courses.
	 */
	private int pageSize = 10;

	private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {
		@Override
		public void onSuccess(int command, Object response) {
			// The spinner is stopped before dispatch, so it ends on any success, including the
			// preview response that follows a live one.
			livePv.onHeaderRefreshComplete();
			switch (command) {
			case HttpCommand.OPT_QUERY_LIVE_COURSE:
				postSuc((CourseResponse) response, true);
				break;
			case HttpCommand.OPT_PREVIEW_COURSE:
				postSuc((CourseResponse) response, false);
				break;
			default:
				break;
			}
		}
	};

	private HttpCallBack.OnFailureListener failureListener = new HttpCallBack.OnFailureListener() {
		@Override
		public void onFailure(int command) {
			// Both callbacks share this listener, but only a live failure goes on to the preview
			// request; a preview failure just stops the spinner.
			livePv.onHeaderRefreshComplete();
			switch (command) {
			case HttpCommand.OPT_QUERY_LIVE_COURSE:
				// 直播请求失败时仍然请求预告
				postPreviewCourse();
				break;
			}
		}

		@Override
		public void onError(int command, String errCode) {
			// No preview request follows an error, so previewCourses keeps whatever the last
			// successful preview response stored.
			livePv.onHeaderRefreshComplete();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!Utils.isFastDoubleClick()) {
				// Preview rows are not playable, so a tap on one does nothing.
				if (!liveAdp.isPreview(position)) {
					IntentUtils.skipToVod(getActivity(),
							liveAdp.getItem(position),
							Constants.COURSE_TYPE_LIVE);
				}

			}
		}
	};

	private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {
		@Override
		public void onRefresh() {
			// Only the live query is sent here; the preview query is chained from the live
			// callback.
			post();
		}

		@Override
		public void onMore() {
		}
	};

	private void initBitmapUtil() {
		bitmapUtils = XBitmapUtils.getInstance(getActivity());
	}

	private void initHttpCallBack() {
		liveCallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_LIVE_COURSE, CourseResponse.class);
		previewcallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_PREVIEW_COURSE, CourseResponse.class);
		liveCallBack.setFailureListener(failureListener);
		previewcallBack.setFailureListener(failureListener);
		liveCallBack.setSuccessListener(successListener);
		previewcallBack.setSuccessListener(successListener);
	}

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_main_live, container,
				false);
		initBitmapUtil();
		initHttpCallBack();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on every resume, so coming back from the player reloads both halves.
		post();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void findView() {
		livePv = (PullToRefreshView) findViewByID(R.id.pv_main_live);
		livePv.setListenerState(PullToRefreshView.STATE_PULL_DOWN);
		liveLv = (ListView) findViewByID(R.id.lv_main_live);
		// 视图重建时沿用已有的适配器
		liveLv.setAdapter(liveAdp);
		noDataTv = (TextView) findViewByID(R.id.tv_main_live_no_data);
		Resolution.setViewMarginTop(noDataTv, 462);
	}

	@Override
	protected void setListener() {
		livePv.setOnPullDownListener(pullDownListener);
		liveLv.setOnItemClickListener(itemClickListener);
		liveLv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
	}

	/**
	 * Stores the result list in the field that matches isLive and leaves the other field's last
	 * value. A live success also starts the preview request, so one refresh redraws the list
	 * twice: first new live rows with old preview rows, then both new.
	 */
	private void postSuc(CourseResponse response, boolean isLive) {
		if (isLive) {
			liveCourses = response.getResultList();
			postPreviewCourse();
		} else {
			previewCourses = response.getResultList();
		}
		// The adapter is created lazily on the first response and attached here as well, because
		// findView may have attached a null adapter.
		if (liveAdp == null) {
			liveAdp = new MainLiveAdp(getActivity(), bitmapUtils);
			liveLv.setAdapter(liveAdp);
		}
		liveAdp.refresh(liveCourses, previewCourses);
		if (liveAdp.getCount() > 0) {
			noDataTv.setVisibility(View.GONE);
		} else {
			noDataTv.setVisibility(View.VISIBLE);
		}
	}

	private void post() {
		// Asks for page 1 with current week 1 and passes 0 as the excluded course id, where
		// MoreloveFragment passes the playing course's id.
		HttpEngine.getInstance().queryLiveCourse(1, pageSize, 1, 0, liveCallBack);
	}

	private void postPreviewCourse() {
		HttpEngine.getInstance().previewCouse(1, pageSize, previewcallBack);
	}
}
