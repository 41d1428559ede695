/*
 * Stand-in for the maker's player SDK (a video renderer, not rebuilt here): the members VodActivity
 * calls, playing on a clock instead of decoding video. doPlay(url, cb) reports 2 (buffering) then
 * 3 (started), a resume 3 again; the position then runs to the duration and 4 (end) is reported.
 */
package com.dalretra.vcp.protocal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.vcp.sdk.data.CommInfo;

public class McpClientProtocalData {

	public static final int DURATION = 60 * 1000;
	private static final int BUFFER_TIME = 500;
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 360;

	private static McpClientProtocalData instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TMPCPlayer player;
	private IPlayerStateCallback callback;
	private int position;
	private long startedAt;

	public static synchronized McpClientProtocalData getInstance() {
		if (instance == null) {
			instance = new McpClientProtocalData();
		}
		return instance;
	}

	public void initPlayer(Context context, SurfaceHolder holder) {
		player = new TMPCPlayer();
	}

	public TMPCPlayer getPlayer() {
		return player;
	}

	public void doPlay(String url, IPlayerStateCallback cb) {
		stopPlay();
		callback = cb;
		position = 0;
		player.setState(TMPCPlayer.STATE_BUFFERING);
		report(2, 0);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				player.videoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
				start();
				report(3, 100);
			}
		}, BUFFER_TIME);
	}

	/** Resumes a paused play, reporting 3 (started) again. */
	public void doPlay() {
		if (player != null && player.State() == TMPCPlayer.STATE_PAUSED) {
			start();
			report(3, 100);
		}
	}

	public void doPause() {
		if (player != null && player.State() == TMPCPlayer.STATE_PLAYING) {
			position = getCurrentPosition();
			handler.removeCallbacksAndMessages(null);
			player.setState(TMPCPlayer.STATE_PAUSED);
		}
	}

	public void doPlayseekto(int time) {
		if (player == null) {
			return;
		}
		position = Math.max(0, Math.min(time, DURATION));
		if (player.State() == TMPCPlayer.STATE_PLAYING) {
			start();
		}
	}

	public void stopPlay() {
		handler.removeCallbacksAndMessages(null);
		position = 0;
		if (player != null) {
			player.setState(TMPCPlayer.STATE_STOPPED);
		}
	}

	public void releasePlayer() {
		stopPlay();
		player = null;
	}

	public int getDuration() {
		return DURATION;
	}

	public int getCurrentPosition() {
		if (player != null && player.State() == TMPCPlayer.STATE_PLAYING) {
			return (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
		}
		return position;
	}

	/** Fits the video's aspect into the given box. */
	public void setFullScreen(SurfaceView surfaceView, RelativeLayout parent, int videoWidth, int videoHeight,
			int boxWidth, int boxHeight) {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		if (params == null || videoWidth <= 0 || videoHeight <= 0 || boxWidth <= 0 || boxHeight <= 0) {
			return;
		}
		params.width = Math.min(boxWidth, boxHeight * videoWidth / videoHeight);
		params.height = params.width * videoHeight / videoWidth;
		surfaceView.setLayoutParams(params);
	}

	private void start() {
		handler.removeCallbacksAndMessages(null);
		startedAt = SystemClock.uptimeMillis();
		player.setState(TMPCPlayer.STATE_PLAYING);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				position = DURATION;
				player.setState(TMPCPlayer.STATE_STOPPED);
				report(4, 0);
			}
		}, DURATION - position);
	}

	private void report(final int code, final int param) {
		if (callback != null) {
			callback.onPlayerStateCallback(code, param, null);
		}
	}

	public interface IPlayerStateCallback {
		void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo, int nContext);

		void onPlayerStateCallback(int code, int param, Object info);
	}
}
