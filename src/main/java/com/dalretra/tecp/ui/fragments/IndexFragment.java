package com.dalretra.tecp.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.dalretra.tecp.ui.adapter.MainIndexAdp;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.ui.widgets.PullToRefreshView;
import com.dalretra.tecp.ui.widgets.ScrollGridView;
import com.dalretra.tecp.utils.IntentUtils;
import com.dalretra.tecp.utils.MergeUrl;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.tecp.utils.XBitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
public class IndexFragment extends BaseFragment {
	/**
	 * Category values for the recommendation queries: the primary school page sends 1 and the
	 * middle school page sends 2.
	 */
	private static final int CAT_PRIMARY_SCHOOL = 1;
	private static final int CAT_MIDDLE_SCHOOL = 2;

	private FrameLayout previewLayout;
	private ImageView previewIv;
	private TextView previewTitleTv;
	private TextView previewPeriodTv;
	private TextView previewSchoolTv;
	private TextView previewTeacherTv;
	private PullToRefreshView recommendationPv;
	private ScrollGridView recommendationGv;

	private BitmapUtils bitmapUtils;
	// 用来存放课程列表信息
	private List<CourseInfo> courseInfos;
	private MainIndexAdp indexAdp;
	private boolean isLive;
	private CourseInfo topCourse;

	private HttpCallBack<CourseResponse> liveCallBack;
	private HttpCallBack<CourseResponse> previewcallBack;
	private HttpCallBack<CourseResponse> primaryCallBack;
	private HttpCallBack<CourseResponse> middleCallBack;

	/**
	 * Shared by all four callbacks, so the command number chosen in initHttpCallBack is what
	 * routes each response here.
	 */
	private HttpCallBack.OnSuccessListener successListener = new HttpCallBack.OnSuccessListener() {
		@Override
		public void onSuccess(int command, Object response) {
			// Any success ends the pull-to-refresh header, even when a later chained request is
			// still running.
			recommendationPv.onHeaderRefreshComplete();
			switch (command) {
			// The live query and the preview query both fill the same top banner, and the flag
			// tells postSuc which kind it shows.
			case HttpCommand.OPT_QUERY_LIVE_COURSE:
				postSuc((CourseResponse) response, true);
				break;
			case HttpCommand.OPT_PREVIEW_COURSE:
				postSuc((CourseResponse) response, false);
				break;
			case HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL:
			// The two recommendation pages go to the int overload, which appends them to one grid.
			case HttpCommand.OPT_QUERY_REMMEND_COURSE_MIDDLE_SCHOOL:
				postSuc((CourseResponse) response, command);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only liveCallBack gets this listener, so a failed preview or recommendation request never
	 * ends the refresh header from here.
	 */
	private HttpCallBack.OnFailureListener failureListener = new HttpCallBack.OnFailureListener() {
		@Override
		public void onFailure(int command) {
			recommendationPv.onHeaderRefreshComplete();
			switch (command) {
			case HttpCommand.OPT_QUERY_LIVE_COURSE:
				// 直播请求失败时改为请求预告
				postPreviewCourse();
				break;
			}
		}

		@Override
		public void onError(int command, String errCode) {
			recommendationPv.onHeaderRefreshComplete();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!Utils.isFastDoubleClick()) {
				IntentUtils.skipToVod(getActivity(),
						indexAdp.getItem(position), Constants.COURSE_TYPE_VOD);
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == previewLayout) {
				// topCourse is only opened when the banner holds a live course; a preview banner
				// ignores taps.
				if (isLive) {
					// 只有直播可以点击进入
					IntentUtils.skipToVod(getActivity(), topCourse,
							Constants.COURSE_TYPE_LIVE);
				}
			}
		}
	};

	private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {
		@Override
		public void onRefresh() {
			// A pull refresh repeats the startup requests: live (falling back to preview) and
			// recommendations starting with the primary school page.
			postLiveCourse();
			post(HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL);
		}

		@Override
		public void onMore() {
		}
	};

	private void initBitmapUtil() {
		bitmapUtils = XBitmapUtils.getInstance(getActivity());
	}

	private void initHttpCallBack() {
		// The commands given here must match the case labels in successListener and
		// failureListener.
		liveCallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_LIVE_COURSE, CourseResponse.class);
		previewcallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_PREVIEW_COURSE, CourseResponse.class);
		primaryCallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL, CourseResponse.class);
		middleCallBack = new HttpCallBack<CourseResponse>(
				HttpCommand.OPT_QUERY_REMMEND_COURSE_MIDDLE_SCHOOL, CourseResponse.class);
		liveCallBack.setFailureListener(failureListener);
		liveCallBack.setSuccessListener(successListener);
		previewcallBack.setSuccessListener(successListener);
		primaryCallBack.setSuccessListener(successListener);
		middleCallBack.setSuccessListener(successListener);
	}

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_main_index, container,
				false);
		initBitmapUtil();
		initHttpCallBack();
		// Requests start as soon as the view is inflated, before findView, so the callbacks rely
		// on the views being bound before a reply arrives.
		postLiveCourse();
		post(HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void findView() {
		previewLayout = (FrameLayout) findViewByID(R.id.fl_main_index_preview);
		// The banner is sized from a 720 by 540 design, a 4:3 box scaled by Resolution.
		Resolution.setViewParams(previewLayout, 720, 540);
		previewIv = (ImageView) findViewByID(R.id.iv_main_index_preview);
		previewTitleTv = (TextView) findViewByID(R.id.tv_main_index_title);
		previewPeriodTv = (TextView) findViewByID(R.id.tv_main_index_period);
		previewSchoolTv = (TextView) findViewByID(R.id.tv_main_index_school);
		previewTeacherTv = (TextView) findViewByID(R.id.tv_main_index_teacher);
		recommendationPv = (PullToRefreshView) findViewByID(R.id.pv_main_index_recommendation);
		recommendationPv
				.setListenerState(PullToRefreshView.STATE_PULL_DOWN);
		recommendationPv.setOnPullDownListener(pullDownListener);
		recommendationGv = (ScrollGridView) findViewByID(R.id.gv_main_index_recommendation);
		recommendationGv.setHorizontalSpacing(Resolution.getRateWidth(10));
		recommendationGv.setVerticalSpacing(Resolution.getRateHeight(10));
		recommendationGv.setPadding(Resolution.getRateWidth(10), 0,
				Resolution.getRateWidth(10), 0);
		// 视图重建时沿用已有的适配器
		recommendationGv.setAdapter(indexAdp);
	}

	@Override
	protected void setListener() {
		previewLayout.setOnClickListener(clickListener);
		recommendationGv.setOnItemClickListener(itemClickListener);
		recommendationGv.setOnScrollListener(new PauseOnScrollListener(
				bitmapUtils, false, true));
	}

	/**
	 * Fills the grid in two chained steps: the primary school page clears the list and loads, then
	 * requests the middle school page, whose rows are appended after it.
	 */
	private void postSuc(CourseResponse response, int command) {
		// A null list stops the chain, so the middle school page is never requested and the grid
		// keeps its old rows.
		if (response.getResultList() != null) {
			if (command == HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL) {
				if (courseInfos == null) {
					courseInfos = new ArrayList<CourseInfo>();
				} else {
					courseInfos.clear();
				}
			}
			// If the middle school page arrives before any primary school page has created
			// courseInfos, the list is still null at this point.
			courseInfos.addAll(response.getResultList());
			if (indexAdp == null) {
				indexAdp = new MainIndexAdp(getActivity(), courseInfos,
						bitmapUtils);
				recommendationGv.setAdapter(indexAdp);
			} else {
				indexAdp.refresh(courseInfos);
			}
			// Requesting the middle school page only after the primary school page succeeds keeps
			// the category 1 rows ahead of the category 2 rows.
			if (command == HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL) {
				post(HttpCommand.OPT_QUERY_REMMEND_COURSE_MIDDLE_SCHOOL);
			}
		}
	}

	private void postSuc(CourseResponse response, boolean isLive) {
		// Stored before the empty check so the banner click reflects the most recent reply, even
		// when it was empty.
		this.isLive = isLive;
		if (response.getResultList() != null
				&& !response.getResultList().isEmpty()) {
			// 显示直播或预告
			previewLayout.setVisibility(View.VISIBLE);
			CourseInfo courseInfo = response.getResultList().get(0);
			previewPeriodTv.setText(Utils.getTime(courseInfo));
			previewTitleTv.setText(courseInfo.getTitle());
			previewSchoolTv.setText(courseInfo.getSchoolName());
			previewTeacherTv.setText(courseInfo.getTeacherName());
			// The fallback image is set on the shared BitmapUtils, so it also applies to other
			// loads that use the same instance.
			if (isLive) {
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.defalt_image);
			} else {
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.preview);
			}
			bitmapUtils.display(previewIv,
					MergeUrl.merge(courseInfo.getImageUrl()));

			topCourse = courseInfo;
		} else {
			// 没有直播时改为请求预告
			previewLayout.setVisibility(View.GONE);
			// Falling back only from the live reply keeps an empty preview reply from requesting
			// previews again in a loop.
			if (isLive) {
				postPreviewCourse();
			}
		}

	}

	private void post(int command) {
		if (command == HttpCommand.OPT_QUERY_REMMEND_COURSE_PRIMARY_SCHOOL) {
			HttpEngine.getInstance().queryRemmendCourse(
					1, 6, CAT_PRIMARY_SCHOOL, "",
					primaryCallBack);
		} else if (command == HttpCommand.OPT_QUERY_REMMEND_COURSE_MIDDLE_SCHOOL) {
			HttpEngine.getInstance().queryRemmendCourse(
					1, 6, CAT_MIDDLE_SCHOOL, "",
					middleCallBack);
		}

	}

	private void postLiveCourse() {
		// Page 1 with size 1: only the first live course is needed for the banner.
		HttpEngine.getInstance().queryLiveCourse(1, 1, 1, 0, liveCallBack);

	}

	private void postPreviewCourse() {
		HttpEngine.getInstance().previewCouse(1, 1, previewcallBack);
	}
}
