/* Stand-in for the maker's player SDK (a video renderer, not rebuilt here): the members VodActivity calls. */
package com.dalretra.android.player;

public class TMPCPlayer {

	public static final int STATE_IDLE = 0;
	public static final int STATE_BUFFERING = 2;
	public static final int STATE_PAUSED = 5;
	public static final int STATE_PLAYING = 6;
	public static final int STATE_STOPPED = 7;

	private int state = STATE_IDLE;
	private OnVideoSizeChangedListener videoSizeChangedListener;

	public int State() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
	}

	public void videoSizeChanged(int width, int height) {
		if (videoSizeChangedListener != null) {
			videoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}
}
