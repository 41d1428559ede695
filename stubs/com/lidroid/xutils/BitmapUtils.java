/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members this app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an url's image off the main thread into an ImageView, or its load-failed image. */
public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final Object pauseLock = new Object();
	private boolean paused;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(final ImageView view, final String url) {
		final int failedImage = loadFailedImage;
		pending.put(view, url);
		if (TextUtils.isEmpty(url)) {
			show(view, url, null, failedImage);
			return;
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					waitWhilePaused();
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						show(view, url, loaded, failedImage);
					}
				});
			}
		});
	}

	/** A view that was given another url since is left to that load. */
	private void show(ImageView view, String url, Bitmap bitmap, int failedImage) {
		if (!TextUtils.equals(url, pending.get(view))) {
			return;
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else if (failedImage != 0) {
			view.setImageResource(failedImage);
		}
	}

	private void waitWhilePaused() throws InterruptedException {
		synchronized (pauseLock) {
			while (paused) {
				pauseLock.wait();
			}
		}
	}

	public void pauseTasks() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resumeTasks() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}
}
