/*
 * Lists courses related to the one the host VodActivity is showing, and hands a tapped course back
 * to that activity to play. On every resume, and 100 ms after an ACTION_VOD_REFRESH broadcast,
 * post() checks the activity's course type. A live course asks for other live courses, and a VOD
 * course asks for courses of the same grade and subject; both queries exclude the current course.
 * Both responses go to one postSuc, which creates the adapter once and refreshes it after that.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalretra.tecp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.dalretra.tecp.constants.CAction;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.http.HttpCallBack;
import com.dalretra.tecp.http.HttpCommand;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.http.data.CourseResponse;
import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.ui.VodActivity;
import com.dalretra.tecp.ui.adapter.WatchHistoryAdp;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.XBitmapUtils;

public class MoreloveFragment extends BaseFragment {

	/**
	 * Message code used both to schedule the delayed refresh and to cancel a pending one.
	 */
	private static final int HANDLER_REFRESH_COURSE = 1;

	private ListView moreLv;
	private WatchHistoryAdp moreAdp;
	private BitmapUtils bitmapUtils;

	private VodActivity activity;

	private HttpCallBack<CourseResponse> liveCallBack;
	private HttpCallBack<CourseResponse> hotCallBack;
	
	/**
	 * The Handler is bound to the looper of the thread that builds the fragment. Returning false
	 * also lets the Handler's own handleMessage run after this callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REFRESH_COURSE:
				post();
				break;
			default:
				break;
			}
			return false;
		}
	});

	private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {
		@Override
		public void onSuccess(int command, Object response) {
			switch (command) {
			case HttpCommand.OPT_QUERY_LIVE_COURSE:
			// The live list and the similar-course list use the same adapter; only one is
			// requested per course type.
			case HttpCommand.OPT_QUERY_HOT_COURSE:
				postSuc((CourseResponse) response);
			}
		}
	};

	private BroadcastReceiver refreshReceiver  = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(CAction.ACTION_VOD_REFRESH, action)) {
				// The short delay, together with the removal in sendMessageDelayed, merges a burst
				// of broadcasts into one request.
				sendMessageDelayed(HANDLER_REFRESH_COURSE, 100);
			}
		}
	};
	
	/**
	 * Removes any pending message with the same code before queuing a new one. For example, two
	 * broadcasts 50 ms apart give a single refresh 100 ms after the second.
	 */
	public void sendMessageDelayed(int what, long delayMillis) {
		handler.removeMessages(what);
		Message msg = handler.obtainMessage(what);
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	private void initBitmapUtil() {
		bitmapUtils = XBitmapUtils.getInstance(getActivity());
	}

	private void initHttpCallBack() {
		liveCallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_LIVE_COURSE, CourseResponse.class);
		liveCallBack.setSuccessListener(successListener);
		hotCallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_HOT_COURSE, CourseResponse.class);
		hotCallBack.setSuccessListener(successListener);
	}

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_more_love, container,
				false);
		initBitmapUtil();
		initHttpCallBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails unless the host is a VodActivity; post and play rely on this reference
		// for the course type, the current course and playback.
		activity = (VodActivity) getActivity();
		registerBoradcastReceiver();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (refreshReceiver != null) {
				// Exceptions from unregistering, such as a receiver that is not registered, are
				// caught and printed, so onDestroy never fails here.
				getActivity().unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findView() {
		moreLv = (ListView) findViewByID(R.id.lv_vod_more_love);

	}

	@Override
	protected void setListener() {
		moreLv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		moreLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!Utils.isFastDoubleClick()) {
					play(moreAdp.getItem(position));
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		post();// 刷新最新
	}

	private void play(CourseInfo courseInfo) {
		// Hands playback to the host after 500 ms, with the course attached.
		activity.sendMessageDelayed(VodActivity.HANDLER_PLAY_MORE, 500L, courseInfo);
	}

	private void post() {
		// Any other course type sends no request, and the list keeps its previous rows.
		if (activity.getCourseType() == Constants.COURSE_TYPE_LIVE) {
			// 直播推荐
			postLiveCourse();
		} else if (activity.getCourseType() == Constants.COURSE_TYPE_VOD) {
			postHotCourses();
		}
	}
	
	/**
	 * 请求成功
	 * @param response
	 */
	protected void postSuc(CourseResponse response) {
		// A null list leaves the adapter untouched; an empty list still reaches the adapter.
		if (response.getResultList() != null)
			if (moreAdp == null) {
				moreAdp = new WatchHistoryAdp(getActivity(), response.getResultList(), bitmapUtils);
				moreLv.setAdapter(moreAdp);
			} else {
				moreAdp.refresh(response.getResultList(), true);
			}
	}

	/**
	 * 根据视频课程去请求相似课程
	 */
	private void postHotCourses() {
		int pageNo = 1;
		int pageSize = 6;
		// Any exception while reading the current course is caught and printed, and then no
		// request is sent.
		try {
			String grade = activity.getCurrCourse().getGrade();
			String subject = activity.getCurrCourse().getSubject();
			int excludeCourseId = activity.getCurrCourse().getId();
			// Requests the first page of 6 courses matching the current grade and subject,
			// excluding the current course by its id.
			HttpEngine.getInstance().queryCourseList(pageNo, pageSize, grade, subject, excludeCourseId, hotCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 请求当前课程以外的直播课程
	 */
	private void postLiveCourse() {
		int pageNo = 1;
		int pageSize = 6;
		int currentWeek = 1;
		// Passing the current course id keeps the course being watched out of its own live
		// recommendations.
		int excludeCourseID = activity.getCurrCourse().getId();
		HttpEngine.getInstance().queryLiveCourse(pageNo, pageSize, currentWeek, excludeCourseID, liveCallBack);
	}
	
	private void registerBoradcastReceiver() {
		// The filter holds only ACTION_VOD_REFRESH, which is the single action onReceive acts on.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(CAction.ACTION_VOD_REFRESH);
		getActivity().registerReceiver(refreshReceiver, myIntentFilter);
	}
}
