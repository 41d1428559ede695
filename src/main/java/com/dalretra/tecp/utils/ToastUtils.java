/*
 * Shows short toasts from any thread. showToast posts the work to a handler bound to the main
 * looper, and the toast takes BaseApplication.getInstance() as its context.
 */
package com.dalretra.tecp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalretra.tecp.app.BaseApplication;

/**
 * 在主线程显示提示, 可在任何线程调用
 */
public class ToastUtils {

	private static ToastUtils toastUtils = new ToastUtils();

	/**
	 * The main looper makes posted toasts run on the UI thread even when showToast is called from
	 * a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private ToastUtils() {
	}

	public static ToastUtils getInstance() {
		return toastUtils;
	}

	public void showToast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
