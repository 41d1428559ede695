/*
 * Wraps one scrollable child with a header above and a footer below, and moves the whole column by
 * changing the header's top margin. onInterceptTouchEvent takes over a move only when
 * isRefreshViewScroll finds the child at the edge in the drag direction. onTouchEvent then shifts
 * the margin with friction and switches labels between pull and release states. Releasing past the
 * threshold enters REFRESHING and calls onRefresh or onMore. The owner must then call
 * onHeaderRefreshComplete or onFooterRefreshComplete, because moves are never intercepted while
 * either side is refreshing.
 */
package com.dalretra.tecp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalretra.tecp.ui.R;
import com.dalretra.tecp.utils.TimeUtils;

/**
 * 下拉刷新、上拉加载控件, 包裹一个列表、网格或ScrollView
 */
public class PullToRefreshView extends LinearLayout {

	/** 监听状态: 1 只下拉刷新, 2 只上拉加载, 3 两者都有 */
	public static final int STATE_PULL_DOWN = 1;
	public static final int STATE_PULL_UP = 2;
	public static final int STATE_BOTH = 3;

	/**
	 * Header and footer states start at 0, which matches none of these, so the first move always
	 * sets a label.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Each pixel of finger travel moves the margin by half a pixel, e.g. a 40 px drag shifts it 20
	 * px.
	 */
	private static final float FRICTION = 0.5f;

	private int listenerState = STATE_BOTH;
	private boolean isPullDown;
	/**
	 * Raw screen Y is used so the view's own movement during the drag does not distort the delta.
	 */
	private int lastY;

	private View headerView, footerView;
	private ImageView headerImage, footerImage;
	private ProgressBar headerProgress, footerProgress;
	private TextView headerText, footerText, headerUpdatedAt;
	private int headerHeight, footerHeight;
	private int headerState, footerState;

	/**
	 * onFinishInflate sets at most one of these; with neither set, isRefreshViewScroll never
	 * reports an edge and no pull is possible.
	 */
	private AdapterView<?> adapterView;
	private ScrollView scrollView;

	private OnPullDownListener onPullDownListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted at index 0; afterwards getChildAt(0) would return the
		// header.
		View content = getChildAt(0);
		if (content instanceof AdapterView) {
			adapterView = (AdapterView<?>) content;
		} else if (content instanceof ScrollView) {
			scrollView = (ScrollView) content;
		}

		LayoutInflater inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedAt = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured once here; later size changes of the header or footer layouts are not picked
		// up.
		headerHeight = measureHeight(headerView);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A margin of minus the header height hides it above the view. This is the rest position
		// that releases and completions return to.
		headerParams.topMargin = -headerHeight;
		addView(headerView, 0, headerParams);

		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerHeight = measureHeight(footerView);
		// Appended after the content, and revealed by pushing the header margin further negative.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	private int measureHeight(View view) {
		// Measuring with no constraints gives the natural height before any layout pass has run.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recorded here because onTouchEvent may not receive the down event when the child
			// handles it.
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY stays at the down position until onTouchEvent starts updating it, so the first
			// handled move includes the distance already dragged.
			if (isRefreshViewScroll(y - lastY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastY;
			// The side is fixed by isPullDown from the takeover. Reversing mid-drag pushes the
			// margin back toward rest, where the clamp stops it, instead of switching sides.
			if (isPullDown) {
				headerPrepareToRefresh(deltaY);
			} else {
				footerPrepareToRefresh(deltaY);
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isPullDown && headerState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (!isPullDown && footerState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else {
				// A release short of the threshold on either side returns to the rest margin.
				setHeaderTopMargin(-headerHeight);
			}
			break;
		}
		return true;
	}

	/**
	 * 内容已在顶部且向下拉, 或已在底部且向上拉时, 由本控件处理滑动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Zero movement, or a refresh in progress on either side, leaves the event with the child.
		if (headerState == REFRESHING || footerState == REFRESHING || deltaY == 0) {
			return false;
		}
		boolean down = deltaY > 0;
		// Any listenerState other than 1 or 2 allows both directions, e.g. 0 behaves like
		// STATE_BOTH.
		if (down && listenerState == STATE_PULL_UP || !down && listenerState == STATE_PULL_DOWN) {
			return false;
		}
		boolean atEdge = false;
		if (adapterView != null) {
			int count = adapterView.getChildCount();
			// An empty list counts as being at both edges.
			if (count == 0) {
				atEdge = true;
			} else if (down) {
				// Top edge means the first item is position 0 and its top has not scrolled above
				// the top padding.
				atEdge = adapterView.getFirstVisiblePosition() == 0
						&& adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
			} else {
				// Bottom edge means the last adapter item is visible and its bottom lies inside
				// the view.
				atEdge = adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
						&& adapterView.getChildAt(count - 1).getBottom() <= adapterView.getHeight();
			}
		} else if (scrollView != null) {
			if (down) {
				atEdge = scrollView.getScrollY() == 0;
			} else {
				View child = scrollView.getChildAt(0);
				// Example: content 1500 px, viewport 1000 px and scrollY 500 give 1500 <= 1500, so
				// the view is at the bottom.
				atEdge = child == null || child.getMeasuredHeight() <= scrollView.getHeight() + scrollView.getScrollY();
			}
		}
		if (atEdge) {
			// Set only on takeover, so it holds for the rest of the gesture.
			isPullDown = down;
		}
		return atEdge;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int topMargin = changeHeaderTopMargin(deltaY);
		// Example: with header height 100, rest is -100, and a 200 px drag adds 100 to reach 0, so
		// the whole header shows and release would refresh.
		if (topMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_release_label);
			headerState = RELEASE_TO_REFRESH;
		} else if (topMargin < 0 && headerState != PULL_TO_REFRESH) {
			headerText.setText(R.string.pull_to_refresh_pull_label);
			headerState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int topMargin = changeHeaderTopMargin(deltaY);
		// Example: with header 100 and footer 80, the footer is fully shown at margin -180 or
		// below, and the pull-up clamp allows down to -260.
		if (Math.abs(topMargin) >= headerHeight + footerHeight && footerState != RELEASE_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_release_label);
			footerState = RELEASE_TO_REFRESH;
		} else if (Math.abs(topMargin) < headerHeight + footerHeight && footerState != PULL_TO_REFRESH) {
			footerText.setText(R.string.pull_to_refresh_footer_pull_label);
			footerState = PULL_TO_REFRESH;
		}
	}

	private int changeHeaderTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		float topMargin = params.topMargin + deltaY * FRICTION;
		// 下拉不超过头部高度, 上拉不超过尾部高度
		if (isPullDown) {
			// The header can be pulled past fully visible by one more header height.
			topMargin = Math.min(Math.max(topMargin, -headerHeight), headerHeight);
		} else {
			// Pull-up moves stay between rest and twice the footer height beyond it.
			topMargin = Math.max(Math.min(topMargin, -headerHeight), -headerHeight - 2 * footerHeight);
		}
		setHeaderTopMargin((int) topMargin);
		return (int) topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		// Reassigning the params is what requests a new layout with the changed margin.
		headerView.setLayoutParams(params);
	}

	private void headerRefreshing() {
		// Set first so isRefreshViewScroll blocks new takeovers while the listener runs.
		headerState = REFRESHING;
		setHeaderTopMargin(0);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (onPullDownListener != null) {
			onPullDownListener.onRefresh();
		}
	}

	private void footerRefreshing() {
		footerState = REFRESHING;
		// Exactly reveals the footer by hiding the header plus one footer height.
		setHeaderTopMargin(-headerHeight - footerHeight);
		footerImage.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (onPullDownListener != null) {
			onPullDownListener.onMore();
		}
	}

	/**
	 * Must be called by the owner after onRefresh; until then the header stays open and drags are
	 * ignored.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-headerHeight);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerUpdatedAt.setText(TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		headerUpdatedAt.setVisibility(View.VISIBLE);
		// Resetting the state lets the next drag be intercepted again.
		headerState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		// The footer is hidden again by restoring the header margin, since the footer has no
		// margin of its own.
		setHeaderTopMargin(-headerHeight);
		footerImage.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.GONE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerState = PULL_TO_REFRESH;
	}

	public void setListenerState(int listenerState) {
		this.listenerState = listenerState;
	}

	public void setOnPullDownListener(OnPullDownListener onPullDownListener) {
		this.onPullDownListener = onPullDownListener;
	}

	/**
	 * onRefresh fires on a header release and onMore on a footer release; a missing listener is
	 * skipped.
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}
}
