/*
 * Scales layout sizes designed for a 720x1280 portrait reference to the real screen. The
 * two-argument constructor writes the screen size into static fields shared by every caller, so it
 * must run before any scaling. Until then screenW and screenH are 0, and every scaled size comes
 * out 0. The setters write scaled values into a view's existing layout params.
 */
package com.dalretra.tecp.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;

public class Resolution implements Serializable {

	private static final long serialVersionUID = 1L;

	public static int screenW;

	public static int screenH;

	/**
	 * Reference design width. A rate is the screen size divided by this, e.g. a 1080-wide screen
	 * gives 1080 / 720 = 1.5.
	 */
	private static float width = 720;

	private static float height = 1280;

	public Resolution() {
		super();
	}

	public Resolution(int screenW, int screenH) {
		super();
		Resolution.screenW = screenW;
		Resolution.screenH = screenH;
	}

	public static float getRateOfWidth() {

		return screenW / width;
	}

	public static float getRateOfHeight() {

		return screenH / height;
	}

	public static int getRateWidth(int width) {
		// WRAP_CONTENT and MATCH_PARENT are negative flags and pass through unscaled. Any other
		// value is multiplied by the rate and truncated, e.g. 200 at rate 1.5 gives 300.
		if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
			return (int) (width * getRateOfWidth());
		} else {
			return width;
		}
	}

	public static int getRateHeight(int height) {
		if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
			return (int) (height * getRateOfHeight());
		} else {
			return height;
		}
	}

	/**
	 * 根据不同的分辨率缩放宽和高（竖屏）
	 */
	public static void setViewParams(View view, int width, int height) {
		if (view != null) {
			ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
			if (layoutparams != null) {
				if (width > 0) {
					layoutparams.width = getRateWidth(width);
				}
				if (height > 0) {
					layoutparams.height = getRateHeight(height);
				}
			}
		}
	}

	/**
	 * 根据不同的分辨率进行缩放宽和高
	 */
	public static void setViewParamsLandscape(View view, int width, int height) {
		if (view != null) {
			ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
			if (layoutparams != null) {
				if (width > 0) {
					// Landscape swaps the axes: a width is scaled by the height rate and a height
					// by the width rate.
					layoutparams.width = getRateHeight(width);
				}
				if (height > 0) {
					layoutparams.height = getRateWidth(height);
				}
			}
		}
	}

	public static void setViewMarginTop(View view, int margins) {
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// Only LinearLayout params are changed, and every margin except the top is reset to 0.
			if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
				int rateLeft = 0;
				int rateTop = getRateHeight(margins);
				int rateRight = 0;
				int rateBottom = 0;
				((LinearLayout.LayoutParams) layoutParams).setMargins(rateLeft, rateTop, rateRight, rateBottom);
			}
		}
	}

	@Override
	public String toString() {
		return "Resolution [screenW=" + screenW + ", screenH=" + screenH + "]";
	}

}
