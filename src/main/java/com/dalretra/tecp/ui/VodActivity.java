/*
 * Plays one course on a SurfaceView, as on-demand video or as a live stream depending on the
 * course type from the launching intent, through the player held by McpClientProtocalData.
 * getIntentExtra stores the course, its type and a title, and findView depends on that title;
 * playback begins only when the surface is created, which calls initPlayer and then doPlay with
 * the URL from getUrl. Player state callbacks drive the loading overlay, playStart and a 250 ms
 * position refresh loop that moves both seek bars. playTime is the shared position: the seek bar
 * listener writes it, and seeks, resumes after a stop and the record posted in onDestroy read it.
 * Orientation, the screen-lock receiver and the control-bar timers all run through the two
 * Handlers.
 */
package com.dalretra.tecp.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.tecp.app.BaseApplication;
import com.dalretra.tecp.constants.CAction;
import com.dalretra.tecp.constants.Constants;
import com.dalretra.tecp.data.DefinitionUrl;
import com.dalretra.tecp.data.Resolution;
import com.dalretra.tecp.data.User;
import com.dalretra.tecp.http.HttpEngine;
import com.dalretra.tecp.http.data.CourseInfo;
import com.dalretra.tecp.ui.adapter.VodAdp;
import com.dalretra.tecp.ui.base.BaseActivity;
import com.dalretra.tecp.ui.base.BaseFragment;
import com.dalretra.tecp.ui.fragments.CommentFragment;
import com.dalretra.tecp.ui.fragments.MoreloveFragment;
import com.dalretra.tecp.ui.widgets.VPopMenu;
import com.dalretra.tecp.utils.IntentUtils;
import com.dalretra.tecp.utils.Logger;
import com.dalretra.tecp.utils.TimeUtils;
import com.dalretra.tecp.utils.ToastUtils;
import com.dalretra.tecp.utils.Utils;
import com.dalretra.vcp.protocal.McpClientProtocalData;
import com.dalretra.vcp.sdk.data.CommInfo;

import java.util.ArrayList;
import java.util.List;

public class VodActivity extends BaseActivity {
	private static final String TAG = VodActivity.class.getSimpleName();

	/**
	 * Message codes for mHandler; HANDLER_PLAY_MORE is public, and its case passes msg.obj to
	 * playMore as a CourseInfo.
	 */
	private static final int HANDLER_BUFFER_START = 1;
	private static final int HANDLER_BUFFER_END = 2;
	private static final int HANDLER_REPLAY = 3;
	private static final int HANDLER_HIDE_CONTROL = 4;
	private static final int HANDLER_SHOW_CONTROL = 5;
	private static final int HANDLER_PAUSE = 6;
	private static final int HANDLER_SEEKTO = 7;
	public static final int HANDLER_PLAY_MORE = 8;

	/** 是否完成了播放器的初始化 */
	private boolean isInitPlayer = false;
	/** 是否是横竖屏切换 */
	private boolean isConfigurationChanged = false;
	/** 是否手动暂停 */
	private boolean isPauseFromUser = false;
	/** 是否需要在重新播放的时候跳到指定时间 */
	private boolean isSeekToFixTime = false;
	/** 是否是锁屏时停止的播放，解锁后只重新播放它 */
	private boolean isStopFromScreen = false;

	private SurfaceView mSurfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * Null until initPlayer first fetches the shared instance; isPlayerNormal tests it before
	 * every player call in this class.
	 */
	private McpClientProtocalData mcpClientProtocalData;

	/** 声音 */
	private AudioManager mAudioManager;

	private Button commentBtn;
	private Button moreloveBtn;
	private ViewPager vodVp;
	private LinearLayout commentLl;
	private View navigation;
	private LinearLayout videoLl;
	private RelativeLayout videoParent;

	// 竖屏下的控制条
	private SeekBar seekBar;
	private ProgressBar loadingBar;
	private LinearLayout controlLl;
	private ToggleButton playBtn;
	private TextView allTimeTv;
	private TextView currTimeTv;
	private ToggleButton enterFullBtn;

	// 全屏下的顶部控制区

	private LinearLayout navigationLandscapeLl;
	private ImageButton backLandscapeBtn;
	private SeekBar seekBarLandscape;
	private TextView nextLandscapeTv;
	private TextView definitionLandscapeTv;

	private TextView playErrTv; // 点播直播播放失败
	private RelativeLayout loadingRl;
	private TextView bufferTv;
	private LinearLayout timeLl;
	private VPopMenu popMenu;
	/**
	 * Tab text colours and underline drawables are loaded in findView and applied by trigger to
	 * mark the selected tab.
	 */
	private int gray;
	private int green;
	private Drawable tabNormal;
	private Drawable tabFocus;

	/** 控制开启自动旋转屏幕 */
	private OrientationEventListener mOrientationListener;

	/** 当前播放的课程 */
	private CourseInfo currCourse;
	/**
	 * Compared with Constants.COURSE_TYPE_VOD and COURSE_TYPE_LIVE; it is 0 when the extra is
	 * absent, and if it matches neither, isVod and isLive are both false and getUrl only shows an
	 * error toast.
	 */
	private int courseType; // 课程类别(直播、点播)
	/** fragment */
	private List<BaseFragment> fragments;

	private CommentFragment commentFragment;
	private MoreloveFragment moreloveFragment;

	private VodAdp vodAdp;
	private String title;

	// 当前时间
	private int playTime; // 播放的时间
	/** 获取当前播放的时间 */
	private FreshTimeHandler freshTimeHandler = new FreshTimeHandler();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_BUFFER_START:
				showLoading();
				break;
			case HANDLER_BUFFER_END:
				hideLoading();
				break;
			case HANDLER_REPLAY:
				doSeekTo(playTime);
				break;
			case HANDLER_HIDE_CONTROL:
				hideControl();
				break;
			case HANDLER_SHOW_CONTROL:
				showControl();
				break;
			case HANDLER_PAUSE:
				// Mirrors the user pause flag on the play button; setChecked fires changeListener
				// only when the checked state actually changes.
				playBtn.setChecked(isPauseFromUser);
				break;
			case HANDLER_SEEKTO:
				// msg.obj must be an Integer, as the seek bar listener posts playTime boxed.
				doSeekTo((Integer) msg.obj);
				break;
			case HANDLER_PLAY_MORE:
				playMore((CourseInfo) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered with the player in doPlay(String); the codes follow the existing case comments,
	 * and any other code is ignored.
	 */
	private McpClientProtocalData.IPlayerStateCallback playerStateCallback = new McpClientProtocalData.IPlayerStateCallback() {
		@Override
		public void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo, int nContext) {

		}

		@Override
		public void onPlayerStateCallback(int code, int param, Object info) {
			switch (code) {
			case 0: // 播放出错
				playError();
				break;
			case 2: // 缓冲中
				showLoading();
				showBuffer(param);
				break;
			case 3: // 缓冲结束，开始播放
				hideBuffer();
				playStart();
				// Code 3 starts the doFreshTime loop; it is the only call site that restarts the
				// loop after it stops.
				doFreshTime();
				break;
			case 4: // 播放结束
				playEnd();
				break;
			default:
				break;
			}
		}
	};

	/** 使劲发信息 */
	public void sendMessageDelayed(int what, long delayMillis, Object obj) {
		mHandler.removeMessages(what);
		Message msg = mHandler.obtainMessage(what);
		msg.obj = obj;
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Each tick that finds the network up and the player in state 6 updates the seek bars and
	 * schedules the next tick 250 ms later; in any other player state the loop ends until the next
	 * code 3 callback. With no network it shows the error overlay, stops playback and arms the
	 * fix-time seek so that the next start resumes at playTime.
	 */
	public void doFreshTime() {
		if (BaseApplication.getInstance().isNetConnected()) {
			if (isPlayerNormal()) {
				// 设置当前时间
				if (mcpClientProtocalData.getPlayer().State() == 6) {
					timeChanged();
					if (freshTimeHandler != null) {
						freshTimeHandler.sleep(250);
					}
				}
			}
		} else {
			// Checked means paused; with the network down, the resulting changeListener call only
			// shows a toast.
			playBtn.setChecked(true);
			loadingRl.setVisibility(View.VISIBLE);
			bufferTv.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			bufferTv.setText(getResString(R.string.tips_network_error));
			doStop();
			needSeekToFixTime();
		}
	}

	/** 开始播放 */
	private void playStart() {
		// Both seek bars get the duration as their maximum so that progress values are player
		// positions, and allTimeTv shows it formatted.
		if (isVod()) {
			seekBar.setMax(mcpClientProtocalData.getDuration());
			seekBarLandscape.setMax(mcpClientProtocalData.getDuration());
			allTimeTv.setText(TimeUtils.calculatTime(mcpClientProtocalData.getDuration()));
			// Seeks to the saved position only when a stop path armed isSeekToFixTime; otherwise
			// playback starts from the beginning.
			doPlayFixTime(playTime);
		}
		hideLoading();
		playErrTv.setVisibility(View.GONE);
		// Unchecked means playing; if the button was checked, this also fires changeListener with
		// isChecked false.
		playBtn.setChecked(false);

	}

	/**
	 * 点击"停止"以后，开始播放的时候可以重新播放到指定时间，只有当开启这个重新播放的时候，才会需要重新播放到指定时间，否则的话直接播放的时候，播放到最初始的时间<br>
	 * 这个播放指定时间，只在需要的时候，开启需要跳到那个特定时间的播放,并且在播放到指定时间的时候，将开关变成不需要跳到指定时间<br>
	 * 需要跳到那个指定时间的时机：<br>
	 * 1.锁屏后重新解锁<br>
	 * 2.网络断开<br>
	 * 3.播放的时候，切换了清晰度<br>
	 */
	private void doPlayFixTime(int time) {
		// The finally block clears the flag even if the seek throws, so a resume is one-shot: with
		// playTime 120 and the flag set it seeks to 120 once, and the next plain start is not
		// moved.
		try {
			if (time > 0 && isSeekToFixTime) {
				doSeekTo(time);
			}
		} finally {
			noSeekToFixTime();
		}
	}

	/** 改变当前时间 */
	private void timeChanged() {
		if (isPlayerNormal()) {
			if (isVod()) {
				// Setting progress fires onProgressChanged, which copies the position into
				// playTime and currTimeTv.
				int current = mcpClientProtocalData.getCurrentPosition();
				seekBar.setProgress(current);
				seekBarLandscape.setProgress(current);
			}
		}
	}

	/** 播放结束 */
	private void playEnd() {
		hideLoading();
		if (isVod()) {
			// Moving both bars to the duration makes the bars and time text show the end and
			// leaves the play button in the paused state.
			int duration = mcpClientProtocalData.getDuration();
			seekBar.setProgress(duration);
			seekBarLandscape.setProgress(duration);
			playBtn.setChecked(true);
		}
		// Reset after the progress is set, whose listener would keep the duration as playTime.
		playTime = 0;
	}

	/** 播放失败 */
	private void playError() {
		// Only the toast and the error label are shown; the player is neither stopped nor released
		// here.
		ToastUtils.getInstance().showToast(getResString(R.string.tips_play_encountered_error));
		playErrTv.setVisibility(View.VISIBLE);
	}

	/** 跳到指定时间 */
	private void doSeekTo(int playTime) {
		// Live courses are never seeked, and nothing happens before the player exists.
		if (isPlayerNormal()) {
			if (isVod()) {
				mcpClientProtocalData.doPlayseekto(playTime);
			}
		}
	}

	@Override
	public void initHttpCallBack() {
	}

	/**
	 * The list order is the page order the ViewPager adapter receives: comments first, then the
	 * second tab.
	 */
	private void initFragments() {
		fragments = new ArrayList<BaseFragment>();
		commentFragment = new CommentFragment();
		fragments.add(commentFragment);
		moreloveFragment = new MoreloveFragment();
		fragments.add(moreloveFragment);

		vodAdp = new VodAdp(getSupportFragmentManager(), fragments);
		vodVp.setAdapter(vodAdp);
	}

	// 获取传递数据
	@Override
	public void getIntentExtra(Intent intent) {
		super.getIntentExtra(intent);
		// currCourse may be null when the extra is missing; title then stays null and getUrl
		// returns null.
		currCourse = (CourseInfo) intent.getSerializableExtra(IntentUtils.INTENT_COURSE_INFO);
		courseType = intent.getIntExtra(IntentUtils.INTENT_COURSE_TYPE, 0);
		if (currCourse != null) {
			// An empty course title falls back to the video name.
			if (!TextUtils.isEmpty(currCourse.getTitle())) {
				title = currCourse.getTitle();
			} else {
				title = currCourse.getVideoName();
			}
		}
	}

	/** 获取播放地址 */
	private String getUrl(CourseInfo currCourse) {
		// Live returns the course's live URL as is; on-demand rebuilds definitionUrls from the
		// course and returns the URL of currDefinition, or null when no entry carries that label.
		String url = null;
		if (currCourse != null) {
			if (isLive()) {
				url = currCourse.getLiveUrl();
			} else if (isVod()) {
				splitUrl(currCourse);
				url = getDefinitionUrl(currDefinition);
			} else {
				ToastUtils.getInstance().showToast(getResString(R.string.tips_player_error));
			}
			// Refreshes the landscape definition label for every course type, even when getUrl
			// returns null.
			showDefinition();
		}
		return url;
	};

	private void showDefinition() {
		if (definitionLandscapeTv != null) {
			definitionLandscapeTv.setText(currDefinition);
		}
	}

	/** 分离播放地址 */
	private List<DefinitionUrl> definitionUrls;
	/**
	 * Label of the definition being played; splitUrl picks it, a pop menu choice overwrites it and
	 * playMore clears it so a new course gets the default.
	 */
	private String currDefinition;

	/**
	 * Parses a video URL string of entries separated by ";" where each entry is a label and a URL
	 * joined by "$". Entries that do not split into exactly two parts, or whose URL part is "-1",
	 * are dropped; for example "A$u1;B$-1;C" keeps only A with u1. The list is rebuilt on every
	 * call.
	 */
	private void splitUrl(CourseInfo courseInfo) {
		if (isVod()) {
			definitionUrls = new ArrayList<DefinitionUrl>();
			String videoUrl = courseInfo.getVideoUrl();
			if (!TextUtils.isEmpty(videoUrl)) {
				// 获取各分辨率视频地址
				String[] furls = videoUrl.split(";");
				if (furls != null) {
					for (String s : furls) {
						// "$" is escaped because split takes a regular expression and "$" alone
						// would match the end of the input.
						String[] temp = s.split("\\$");
						if (temp != null && temp.length == 2) {
							if (!TextUtils.equals("-1", temp[1])) {
								DefinitionUrl definitionUrl = new DefinitionUrl();
								definitionUrl.setDefinition(temp[0]);
								definitionUrl.setUrl(temp[1]);
								definitionUrls.add(definitionUrl);
							}
						}
					}

					// The high definition wins as soon as it is found; otherwise the last standard
					// or super entry in list order is chosen. If none match, currDefinition keeps
					// its previous value, possibly null. A definition already chosen that this
					// course offers is kept.
					String chosen = currDefinition;
					// For example, labels [standard, super] end on super because the last match
					// wins, while [standard, high, super] stop at high.
					for (DefinitionUrl definitionUrl : definitionUrls) {
						if (TextUtils.equals(getResString(R.string.vod_definition_high), definitionUrl.getDefinition())) {
							currDefinition = getResString(R.string.vod_definition_high);
							// 默认是最高清晰度
							break;
						} else if (TextUtils.equals(getResString(R.string.vod_definition_standard), definitionUrl.getDefinition())) {
							currDefinition = getResString(R.string.vod_definition_standard);
						} else if (TextUtils.equals(getResString(R.string.vod_definition_super), definitionUrl.getDefinition())) {
							currDefinition = getResString(R.string.vod_definition_super);
						}
					}
					// Restoring the earlier choice keeps a user-picked definition when the same
					// course is parsed again, for instance on unlock or a live resume path calling
					// getUrl.
					if (getDefinitionUrl(chosen) != null) {
						currDefinition = chosen;
					}
				}
			}
		}
	}

	/**
	 * Returns the URL of the first entry whose label equals the argument, or null; it iterates
	 * definitionUrls, so a VOD splitUrl must have run first.
	 */
	private String getDefinitionUrl(String currDefinition) {
		String url = null;
		for (DefinitionUrl definitionUrl : definitionUrls) {
			if (TextUtils.equals(currDefinition, definitionUrl.getDefinition())) {
				url = definitionUrl.getUrl();
				break;
			}
		}
		return url;
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_vod);
	}

	/**
	 * Sets both the portrait pager title and the landscape overlay title; the landscape view is
	 * looked up again on each call.
	 */
	private void setTitles(String title) {
		setPagerTitle(title);
		titleLandscapeTv = (TextView) findViewById(R.id.tv_video_title);
		titleLandscapeTv.setText(title);
	}

	private TextView titleLandscapeTv;

	@Override
	public void findView() {
		// Uses the title set in getIntentExtra, so the intent must be read before views are found.
		setTitles(title);

		initColor();
		initDrawable();
		commentBtn = (Button) findViewById(R.id.btn_vod_comment);
		moreloveBtn = (Button) findViewById(R.id.btn_vod_more_love);
		vodVp = (ViewPager) findViewById(R.id.vp_vod);
		videoParent = (RelativeLayout) findViewById(R.id.video_parent);
		videoLl = (LinearLayout) findViewById(R.id.ll_vod_video);
		commentLl = (LinearLayout) findViewById(R.id.ll_vod_comment);
		navigation = findViewById(R.id.view_vod_navigation);
		seekBar = (SeekBar) findViewById(R.id.sbar_video_progress);
		loadingBar = (ProgressBar) findViewById(R.id.pbar_video_loading);
		controlLl = (LinearLayout) findViewById(R.id.ll_video_control);
		playBtn = (ToggleButton) findViewById(R.id.btn_video_play);
		allTimeTv = (TextView) findViewById(R.id.tv_video_alltime);
		currTimeTv = (TextView) findViewById(R.id.tv_video_currenttime);
		enterFullBtn = (ToggleButton) findViewById(R.id.btn_video_enter_fullscreen);
		timeLl = (LinearLayout) findViewById(R.id.ll_video_time);

		navigationLandscapeLl = (LinearLayout) findViewById(R.id.ll_video_navigation_landscape);
		backLandscapeBtn = (ImageButton) findViewById(R.id.btn_video_back_landscape);
		seekBarLandscape = (SeekBar) findViewById(R.id.sbar_video_progress_landscape);
		nextLandscapeTv = (TextView) findViewById(R.id.tv_video_next);
		definitionLandscapeTv = (TextView) findViewById(R.id.tv_video_definition);

		playErrTv = (TextView) findViewById(R.id.tv_video_player_error);
		loadingRl = (RelativeLayout) findViewById(R.id.rl_video_player_loading);
		bufferTv = (TextView) findViewById(R.id.tv_video_player_buffer);
		// The menu gets the definition list as it stands now; doPlay(String) later hands it the
		// list rebuilt for the playing course.
		popMenu = new VPopMenu(this, definitionUrls);

		mSurfaceView = (SurfaceView) findViewById(R.id.video);
		surfaceHolder = mSurfaceView.getHolder();
		// The surface callback is what starts playback, so no player call happens until the
		// surface exists.
		surfaceHolder.addCallback(surfaceCallback);
		if (isLive()) {
			definitionLandscapeTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		// Starts sensor-driven rotation before any button can request a change of orientation.
		startOrientationListener();
		commentBtn.setOnClickListener(clickListener);
		moreloveBtn.setOnClickListener(clickListener);
		playBtn.setOnCheckedChangeListener(changeListener);
		enterFullBtn.setOnCheckedChangeListener(changeListener);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarLandscape.setOnSeekBarChangeListener(seekBarChangeListener);
		backLandscapeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeScreen();
			}
		});
		vodVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectMenu(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A tap toggles the controls and a vertical drag adjusts volume. Showing is delayed 300 ms
		// so that a drag starting with the same touch can cancel it; each 30 px step of movement
		// changes volume once and moves the anchor. For example, a finger moving from y 500 to 460
		// gives 40, which is positive, so volume is raised one step.
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					y = event.getY();
					if (controlLl.getVisibility() == View.VISIBLE) {
						hideControl();
					} else {
						sendMessageDelayed(HANDLER_SHOW_CONTROL, 300, null);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (Math.abs(y - event.getY()) > 30) {
						setVolume(y - event.getY());
						y = event.getY();
					}
					break;
				default:
					break;
				}
				// Consuming every event keeps the MOVE events of the gesture coming to this
				// listener.
				return true;
			}
		});

		definitionLandscapeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showControl();
				if (popMenu != null) {
					popMenu.show(definitionLandscapeTv, seekBarLandscape);
				}
			}
		});
		if (popMenu != null) {
			popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popMenu.dismiss();
					// Picking the definition already playing only closes the menu; any other pick
					// updates the label and restarts the stream at the new URL, resuming at
					// playTime.
					if (!TextUtils.equals(currDefinition, popMenu.getItem(position).getDefinition())) {
						currDefinition = popMenu.getItem(position).getDefinition();
						showDefinition();
						doPlayDefinition(popMenu.getItem(position));
					}
				}
			});
		}
	}

	/** 声音调节,坐标大于0,声音调大，反之则反 */
	private void setVolume(float position) {
		// Cancels the 300 ms show queued by the touch down so a volume swipe does not reveal the
		// controls.
		mHandler.removeMessages(HANDLER_SHOW_CONTROL);
		hideControl();
		// 获得当前设备上的音量
		if (mAudioManager == null) {
			// The AudioManager is fetched lazily on the first swipe and reused afterwards.
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		if (position > 0) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else if (position < 0) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		}
	}

	@Override
	public void proCreate() {
		// Uses views found in findView and the course type from the intent, so both must already
		// be set.
		setLiveEnable();
		initFragments();
		hideControlDelayed();
		// Paired with unregisterScreenReceiver in onDestroy.
		registerScreenReceiver();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 恢复用户手动暂停的状态
		playBtn.setChecked(isPauseFromUser);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The player is released only when the activity is finishing; otherwise the surface
		// callbacks pause or release it when the surface goes away.
		if (isFinishing()) { // 结束播放
			releasePlayer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts the last playTime for on-demand courses; live courses send nothing.
		postRecord(); // 发送播放记录
		mOrientationListener.disable();
		unregisterScreenReceiver();
		// Clearing both handlers stops the refresh loop and any pending show, hide or seek step
		// from touching views after destroy.
		removeCallbacksAndMessages();
	}

	/** 移除handler中的消息 */
	private void removeCallbacksAndMessages() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (freshTimeHandler != null) {
			freshTimeHandler.removeCallbacksAndMessages(null);
		}
	}

	/** 初始化播放器 */
	private void initPlayer() {
		// isInitPlayer keeps repeated calls from initializing the player again; a failure prints
		// the stack trace and calls releasePlayer.
		try {
			// 防止频繁初始化
			if (!isInitPlayer) {
				if (mcpClientProtocalData == null) {
					mcpClientProtocalData = McpClientProtocalData.getInstance();
				}
				mcpClientProtocalData.initPlayer(getApplicationContext(), surfaceHolder);
				mcpClientProtocalData.getPlayer().setOnVideoSizeChangedListener(videoSizeChangedListener);
				mSurfaceView.setKeepScreenOn(true);
				// 播放器初始化完成之后赋值一次
				changeView(getResources().getConfiguration());
				isInitPlayer = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
		}

	}

	/** 停止播放并释放播放器 */
	private void releasePlayer() {
		try {
			// Releases only an initialized player and clears the flag, so the next initPlayer runs
			// a full initialization again.
			if (isInitPlayer && isPlayerNormal()) {
				mcpClientProtocalData.stopPlay();
				mcpClientProtocalData.releasePlayer();
				mSurfaceView.setKeepScreenOn(false);
				isInitPlayer = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 停止播放 */
	private void doStop() {
		// Unlike releasePlayer, this keeps the player initialized so a later doPlay(String) can
		// reuse it.
		mSurfaceView.setKeepScreenOn(false);
		if (isPlayerNormal()) {
			mcpClientProtocalData.stopPlay();
		}
	}

	/** 不同分辨率之间切换播放 */
	private void doPlayDefinition(DefinitionUrl definitionUrl) {
		mSurfaceView.setKeepScreenOn(true);
		String url = definitionUrl.getUrl();
		needSeekToFixTime();
		doStop();
		doPlay(url);
	}

	/** 播放 */
	private void doPlay(String url) {
		mSurfaceView.setKeepScreenOn(true);
		if (isPlayerNormal()) {
			if (!TextUtils.isEmpty(url)) {
				mcpClientProtocalData.doPlay(url, playerStateCallback);
				if (popMenu != null) {
					popMenu.setAdapter(definitionUrls);
				}
			} else {
				ToastUtils.getInstance().showToast(getResString(R.string.tips_not_invalid_url));
				playErrTv.setVisibility(View.VISIBLE);
			}
		} else {
			ToastUtils.getInstance().showToast(getResString(R.string.tips_player_error));
		}
	}

	/** 播放 */
	private void doPlay() {
		mSurfaceView.setKeepScreenOn(true);
		if (isPlayerNormal()) {
			mcpClientProtocalData.doPlay();
		}

	}

	/** 暂停 */
	private void doPause() {
		mSurfaceView.setKeepScreenOn(false);
		if (isPlayerNormal()) {
			mcpClientProtocalData.doPause();
		}
	}

	/** 播放更多 */
	public void playMore(CourseInfo courseInfo) {
		try {
			playErrTv.setVisibility(View.GONE);

			if (courseInfo != null) {
				if (isLive()) {
					if (TextUtils.isEmpty(courseInfo.getLiveUrl())) {
						ToastUtils.getInstance().showToast(getResString(R.string.tips_not_invalid_url));
						return;
					}
				} else if (isVod()) {
					if (TextUtils.isEmpty(courseInfo.getVideoUrl())) {
						ToastUtils.getInstance().showToast(getResString(R.string.tips_not_invalid_url));
						return;
					}
				}
				currCourse = courseInfo;
				setTitles(courseInfo.getTitle());
				playTime = 0;
				currDefinition = null;
				// VOD reuses the player and only switches the URL; live re-creates the player
				// first. playTime and currDefinition were cleared so the new course starts at the
				// beginning in its default definition.
				if (isVod()) {
					doStop();
					doPlay(getUrl(currCourse));
				} else if (isLive()) {
					releasePlayer();
					initPlayer();
					doPlay(getUrl(currCourse));
				}
				// The refresh broadcast is sent on both the on-demand and the live path once the
				// new course is playing.
				sendBroadcast(new Intent(CAction.ACTION_VOD_REFRESH));
			} else {
				ToastUtils.getInstance().showToast(getResString(R.string.tips_not_invalid_url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Arms the one-shot resume that doPlayFixTime consumes on the next playStart.
	 */
	private void needSeekToFixTime() {
		isSeekToFixTime = true;
	}

	private void noSeekToFixTime() {
		isSeekToFixTime = false;
	}

	/**
	 * Y coordinate of the last volume step, or of the touch down, used as the anchor for the next
	 * drag step.
	 */
	private float y = 0;

	/* SurfaceView的回调方法 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// With a usable player the current stream is resumed; otherwise the player is created
			// and the course URL is started.
			if (isPlayerNormal()) {
				doPlay();
			} else {
				initPlayer();
				doPlay(getUrl(currCourse));
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// On-demand only pauses so the stream can resume when the surface returns; live
			// releases the player.
			if (isVod()) {
				doPause();
			} else if (isLive()) {
				releasePlayer();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fast repeated taps are ignored; the tab is styled at once, and the page change then
			// calls trigger again through onPageSelected.
			if (!Utils.isFastDoubleClick()) {
				trigger(v.getId());
				switch (v.getId()) {
				case R.id.btn_vod_comment:
					selectPager(VodAdp.TAB_COMMENT);
					break;
				case R.id.btn_vod_more_love:
					selectPager(VodAdp.TAB_MORE_LOVE);
					break;
				default:
					break;
				}
			}
		}
	};

	/** 选中页面 */
	private void selectMenu(int position) {
		// Keeps the tab styling in step when the user swipes the pager instead of tapping a tab.
		switch (position) {
		case VodAdp.TAB_COMMENT:
			trigger(R.id.btn_vod_comment);
			break;
		case VodAdp.TAB_MORE_LOVE:
			trigger(R.id.btn_vod_more_love);
			break;
		default:
			break;
		}
	}

	private void selectPager(int position) {
		if (vodVp != null) {
			vodVp.setCurrentItem(position);
		}
	}

	/** 设置直播界面的不可使用性 */
	private void setLiveEnable() {
		// Live courses relabel the second tab, disable both seek bars and fill the landscape info
		// line with period, school and teacher separated by tabs.
		if (isLive()) {
			moreloveBtn.setText(R.string.vod_tab_more_live);
			seekBar.setEnabled(false);
			seekBarLandscape.setEnabled(false);
			if (currCourse != null) {
				nextLandscapeTv.setText(currCourse.getPeriod() + "\t" + currCourse.getSchoolName() + "\t" + currCourse.getTeacherName());
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class FreshTimeHandler extends Handler {
		private static final int MSG_FRESH = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FRESH:
				doFreshTime();
				break;
			}
		}

		public void sleep(long delayMillis) {
			removeMessages(MSG_FRESH);
			Message msg = obtainMessage(MSG_FRESH);
			sendMessageDelayed(msg, delayMillis);
		}
	}

	/**
	 * mClick marks a button-driven change so the orientation listener does not undo it; clearing
	 * mClickLand or mClickPort records that the sensor has not yet reached the new orientation.
	 */
	private void changeScreen() {
		mClick = true;
		if (!mIsLand) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mIsLand = true;
			mClickLand = false;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIsLand = false;
			mClickPort = false;
		}
	}

	/**
	 * isConfigurationChanged is true while the layout is applied so that enterFullBtn.setChecked
	 * does not call changeScreen again. The status bar height is scaled by Resolution's height
	 * rate and subtracted; for example, 50 px at a rate of 1.5 gives 33, so the landscape video
	 * gets 1280 by 687.
	 */
	private void changeView(Configuration newConfig) {
		isConfigurationChanged = true;
		int barHeight = (int) (getStatusBarHeight(this) / Resolution.getRateOfHeight());

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullBtn.setChecked(false);
			navigation.setVisibility(View.GONE);
			commentLl.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			if (isLive()) {
				nextLandscapeTv.setVisibility(View.VISIBLE);
				definitionLandscapeTv.setVisibility(View.GONE);
			} else if (isVod()) {
				timeLl.setVisibility(View.VISIBLE);
				definitionLandscapeTv.setVisibility(View.VISIBLE);
			}
			seekBarLandscape.setVisibility(View.VISIBLE);
			navigationLandscapeLl.setVisibility(View.VISIBLE);
			Resolution.setViewParamsLandscape(videoLl, 1280, 720 - barHeight);
			mSurfaceView.invalidate();
		} else {
			enterFullBtn.setChecked(true);
			definitionLandscapeTv.setVisibility(View.GONE);
			nextLandscapeTv.setVisibility(View.GONE);
			timeLl.setVisibility(View.GONE);
			seekBarLandscape.setVisibility(View.GONE);
			navigationLandscapeLl.setVisibility(View.GONE);
			navigation.setVisibility(View.VISIBLE);
			commentLl.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			Resolution.setViewParams(videoLl, 720, 540 - barHeight);
			mSurfaceView.invalidate();
		}
		isConfigurationChanged = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		changeView(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			showControl();
			// While offline the toggle still changes state, but no player call is made and
			// isPauseFromUser keeps its old value.
			if (buttonView == playBtn) {
				if (!BaseApplication.getInstance().isNetConnected()) {
					ToastUtils.getInstance().showToast(getResString(R.string.tips_network_error));
				} else {
					isPauseFromUser = isChecked;
					if (isVod()) {
						if (isChecked) {
							doPause();
						} else {
							doPlay();
						}
					} else if (isLive()) {
						// Live has no pause: checking releases the player, and unchecking
						// re-creates it and reloads the course URL.
						if (isChecked) {
							releasePlayer();
						} else {
							initPlayer();
							doPlay(getUrl(currCourse));
						}
					}
				}
			} else if (buttonView == enterFullBtn) {
				// Skips the screen change when changeView set the button, so only user taps rotate
				// the screen.
				if (!isConfigurationChanged) {
					changeScreen();
				}
			}
		}
	};

	/** 隐藏控制面板 */
	private void hideControlDelayed() {
		// Hides the controls 10 s after they were last shown; each showControl restarts the
		// countdown, and nothing is scheduled while they are hidden.
		if (controlLl.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(HANDLER_HIDE_CONTROL);
			mHandler.sendEmptyMessageDelayed(HANDLER_HIDE_CONTROL, 10000);
		}
	}

	private void hideControl() {
		navigationLandscapeLl.setVisibility(View.GONE);
		controlLl.setVisibility(View.GONE);
		if (popMenu != null) {
			popMenu.dismiss();
		}
	}

	private void showControl() {
		// The landscape top bar is shown only in landscape; the bottom control bar is shown in
		// both orientations.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			navigationLandscapeLl.setVisibility(View.GONE);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			navigationLandscapeLl.setVisibility(View.VISIBLE);
		}
		controlLl.setVisibility(View.VISIBLE);
		hideControlDelayed();
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to playTime, which onProgressChanged set during the drag, after 100 ms through
			// the coalescing sender.
			if (isPlayerNormal()) {
				sendMessageDelayed(HANDLER_SEEKTO, 100, playTime);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A progress of 0 does not overwrite playTime, so a bar reset to 0 keeps the saved
			// resume position.
			if (progress > 0) {
				playTime = progress;
			}
			if (currTimeTv != null) {
				currTimeTv.setText(TimeUtils.calculatTime(progress));
			}
			// Only user drags reveal the controls; the 250 ms refresh changes progress without
			// showing them.
			if (fromUser) {
				showControl();
			}
		}
	};

	private void showLoading() {
		// Showing is idempotent: the overlay and spinner are set only when the overlay is hidden.
		if (loadingRl.getVisibility() == View.GONE) {
			loadingRl.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingRl.getVisibility() == View.VISIBLE) {
			loadingRl.setVisibility(View.GONE);
		}
	}

	private void showBuffer(int buffer) {
		// Shows the buffering parameter from callback code 2 as a plain number.
		bufferTv.setText(String.valueOf(buffer));
	}

	private void hideBuffer() {
		bufferTv.setText(null);
	}

	/** 发送课程播放记录 */
	private void postRecord() {
		// 只有点播的时候，才应该提交播放记录，否则，不提交
		if (isVod()) {
			// A guest sends an empty user name.
			if (currCourse != null) {
				String userName = "";
				if (User.getInstance().isLogin()) {
					userName = User.getInstance().getUserInfo().getUserName();
				}
				uploadRecord(userName, currCourse.getId(), playTime, courseType);
			}
		}
	}

	private void uploadRecord(String userName, int coursewareid, long playingtime, int courseType) {
		// The upload result is only logged; a failure is ignored and not retried.
		HttpEngine.getInstance().courseWareRecordUpload(userName, coursewareid, playingtime, courseType, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Logger.v(TAG, "uploadRecord onSuccess," + responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/** 获取手机状态栏高度 */
	private int getStatusBarHeight(Context context) {
		// Reads the status bar dimension id by reflection and returns 0 on any failure, in which
		// case changeView subtracts nothing.
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public CourseInfo getCurrCourse() {
		return currCourse;
	}

	public int getCourseType() {
		return courseType;
	}

	/**
	 * Rotation state shared by changeScreen and the orientation listener: mIsLand is the
	 * orientation requested last, and mClick stays set until the sensor catches up with a
	 * button-driven change.
	 */
	private boolean mIsLand = false;// 是否横屏
	private boolean mClick = false;// 是否点击了全屏按钮
	private boolean mClickLand = true;// 记录点击横屏位置传感器的值是否已经旋转过了
	private boolean mClickPort = true;// 记录点击竖屏位置传感器的值是否已经旋转过了

	/** 初始化方向监听器 **/
	private final void startOrientationListener() {
		// Readings from 0 to 30 or 330 and above count as portrait, 230 to 310 as landscape, and
		// anything else, including the unknown value -1, is ignored. For example, tapping
		// fullscreen while holding the phone upright sets landscape with mClick set; portrait
		// readings are ignored until the device is turned sideways, which clears mClick, and then
		// turning it upright rotates back.
		mOrientationListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int rotation) {
				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
					// 竖屏
					if (mClick) {
						// After a button request for landscape, mIsLand is true and mClickLand
						// false, so portrait readings are ignored here until a landscape reading
						// sets mClickLand.
						if (!mIsLand || mClickLand) {// 点击按钮后第一次检测到设备是竖屏时才跳转到竖屏
							mClickPort = true;
							mClick = false;
							mIsLand = false;
						}
					} else {
						// Without a pending button request, the sensor requests portrait only when
						// landscape is current, so rotation is not re-requested on every reading.
						if (mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							mIsLand = false;
							mClick = false;
						}
					}
				} else if (((rotation >= 230) && (rotation <= 310))) {
					if (mClick) {
						if (mIsLand || mClickPort) {// 点击按钮后第一次检测到设备是横屏时才跳转到横屏
							mClickLand = true;
							mClick = false;
							mIsLand = true;
						}
					} else {
						if (!mIsLand) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mIsLand = true;
							mClick = false;
						}
					}
				}
			}
		};
		mOrientationListener.enable();

	}

	private void initDrawable() {
		tabNormal = getResources().getDrawable(R.drawable.shape_tab_n);
		tabFocus = getResources().getDrawable(R.drawable.shape_tab_s);
	}

	private void initColor() {
		green = getResources().getColor(R.color.lightgreen);
		gray = getResources().getColor(R.color.txt_gray);
	}

	/** 触发动作 */
	private void trigger(int id) {
		// Does nothing until both drawables are loaded in findView; an id other than the two tabs
		// is ignored.
		if (tabNormal != null && tabFocus != null) {
			if (id == R.id.btn_vod_comment) {
				commentBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabFocus);
				moreloveBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabNormal);
				commentBtn.setTextColor(green);
				moreloveBtn.setTextColor(gray);
			} else if (id == R.id.btn_vod_more_love) {
				commentBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabNormal);
				moreloveBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tabFocus);
				commentBtn.setTextColor(gray);
				moreloveBtn.setTextColor(green);
			}
		}
	}

	/** 播放器是否正常 */
	private boolean isPlayerNormal() {
		// Both the shared instance and its player must exist before any player call.
		return mcpClientProtocalData != null && mcpClientProtocalData.getPlayer() != null;
	}

	/** 是否点播 */
	private boolean isVod() {
		return courseType == Constants.COURSE_TYPE_VOD;
	}

	/** 是否直播 */
	private boolean isLive() {
		return courseType == Constants.COURSE_TYPE_LIVE;
	}

	/********************************* 处理锁屏和解锁时的播放 *************************************/
	private void registerScreenReceiver() {
		// Screen off, screen on and user present cover the lock and unlock cycle handled by
		// mScreenReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenReceiver, filter);
	}

	private void unregisterScreenReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the exception is printed and ignored.
			unregisterReceiver(mScreenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(Intent.ACTION_SCREEN_ON, action)) {
				Logger.d(TAG, "screen is on...");
			} else if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, action)) {
				Logger.d(TAG, "screen is off...");
				// Only a running playback (state 6), not one that the user or the background paused,
				// is stopped here and restarted on unlock.
				isStopFromScreen = isStopFromScreen
						|| (!isPauseFromUser && isPlayerNormal() && mcpClientProtocalData.getPlayer().State() == 6);
				// On-demand keeps the player and only stops it; live releases it completely.
				if (isStopFromScreen && isVod()) {
					doStop();
				} else if (isStopFromScreen && isLive()) {
					releasePlayer();
				}
			} else if (TextUtils.equals(Intent.ACTION_USER_PRESENT, action) && isStopFromScreen) {
				Logger.e(TAG, "screen is unlock...");
				// Unlock resumes only playback that screen-off stopped; on-demand arms the seek
				// back to playTime and live re-creates the player before the URL is played again.
				isStopFromScreen = false;
				if (isVod()) {
					needSeekToFixTime();
				} else if (isLive()) {
					initPlayer();
				}
				doPlay(getUrl(currCourse));
			}
		}
	};
	
	/**
	 * When the video size changes, the orientation layout is reapplied first, so the player fits
	 * the video into videoParent using the width and height that layout gave videoLl.
	 */
	TMPCPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new TMPCPlayer.OnVideoSizeChangedListener() {		
		@Override
		public void onVideoSizeChanged(TMPCPlayer player, int width, int height) {
			try {
				
				changeView(getResources().getConfiguration());
	           
	        	ViewGroup.LayoutParams params=videoLl.getLayoutParams();
	            mcpClientProtocalData.setFullScreen(mSurfaceView, videoParent, width, height, params.width, params.height);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
