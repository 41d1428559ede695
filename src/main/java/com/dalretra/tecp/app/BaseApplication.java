/*
 * Application subclass that acts as a process-wide hub. onCreate stores the static instance, gets
 * the ConnectivityManager, registers a connectivity receiver, caches the screen resolution in the
 * global map and starts Bugly crash reporting. Activities are tracked in a static list that
 * callers fill with pushActivity and empty with popActivity, while the close methods only call
 * finish on entries. The receiver keeps isNetConnected current and shows a toast when neither
 * Wi-Fi nor mobile is up.
 */
package com.dalretra.tecp.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dalretra.tecp.constants.GlobeDataMapKey;
import com.dalretra.tecp.data.Resolution;
import com.dalretra.tecp.utils.Debugger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * <p>Description: 全局替代上下文，可以通过实例来获取 </p>
 *
 */
public class BaseApplication extends Application {

	private static final String TAG = BaseApplication.class.getSimpleName();

	/**
	 * Null until onCreate and again after terminate, which is why notifyNetworkDisabled checks it.
	 */
	private static BaseApplication instance = null;

	// 用于维护Activity的列表
	private static List<Activity> mActivityList = new LinkedList<Activity>();

	private static BroadcastReceiver networkStateReceiver = null;

	// 全局数据的map
	private HashMap<String, Object> appMap = new HashMap<String, Object>();

	/**
	 * Stays true until the first connectivity broadcast says otherwise.
	 */
	private boolean isNetConnected = true; // 默认网络可以连通

	private ConnectivityManager conMan = null;

	// 保存全局性的key-value
	public void setAppGlobeData(String mapKey, Object obj) {

		appMap.put(mapKey, obj);
	}

	// 查找上下文信息,需要与setAppGlobeData配对使用
	@SuppressWarnings("unchecked")
	public <T> T getAppGlobeData(String mapKey) {
		// A missing key and a key mapped to null both give null. The cast is unchecked, so a wrong
		// type fails with ClassCastException where the caller uses the result.
		if (appMap.containsKey(mapKey)) {
			return (T) appMap.get(mapKey);
		} else {
			return null;
		}
	}

	private void setResolution() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Resolution resolution = new Resolution(dm.widthPixels, dm.heightPixels);

		setAppGlobeData(GlobeDataMapKey.RESOLUTION, resolution);
	}

	public Resolution getResolution() {
		// Computes the resolution lazily if the map entry is absent, then reads the map again so
		// the freshly stored value is returned.
		Resolution resolution = getAppGlobeData(GlobeDataMapKey.RESOLUTION);

		if (resolution == null) {
			setResolution();
		}

		return getAppGlobeData(GlobeDataMapKey.RESOLUTION);
	}

	// 向Activity中加入一个<activity>,便于集中管理和退出应用
	public void pushActivity(Activity activity) {
		mActivityList.add(activity);
	}

	// 从列表中移除一个<activity>
	public void popActivity(Activity activity) {
		if (activity != null)
			mActivityList.remove(activity);
	}
	
	/**
	 * Matches on simple class name ignoring case and returns the earliest pushed match. For
	 * example, "mainactivity" finds a MainActivity instance.
	 */
	public Activity getActivity(String itName)
	{
		Activity activity = null;
		
		Iterator<Activity> iter = mActivityList.iterator();
		while (iter.hasNext()) {
			activity = iter.next();
			if (activity == null)
				continue;
			
			String activityName= activity.getClass().getSimpleName();
			if (activityName.equalsIgnoreCase(itName)) {
				return activity;
			}
		}
		
		return null;
	}

	// 关闭除了指定的名字清单之外的其余痛心的Activity，例如MainActivityGroup，一般不用
	public void closeOtherActivities(String itName) {
		// finish does not touch the list, so entries stay until popActivity removes them.
		Activity activity = null;
		Iterator<Activity> iter = mActivityList.iterator();

		while (iter.hasNext()) {
			activity = iter.next();
			if (activity == null)
				continue;
			String activityName= activity.getClass().getSimpleName();
			if (!activityName.equalsIgnoreCase(itName)) {
				activity.finish();
			}
		}
	}

	// 关闭除了指定的Activity之外的其余的所有Activity
	public void closeOtherActivities(Activity it) {
		Activity activity = null;
		Iterator<Activity> iter = mActivityList.iterator();

		while (iter.hasNext()) {
			activity = iter.next();

			if (activity == null)
				continue;

			// Compares by reference, so another instance of the same class is still finished.
			if (it != activity) {
				activity.finish();
			}
		}
	}

	// 退到登录界面
	public void exitToLoginActivity() {
		killAllActivity();
	}

	/** 关闭所有的Activity */
	public void killAllActivity() {
		Activity activity = null;
		Iterator<Activity> iter = mActivityList.iterator();

		while (iter.hasNext()) {
			activity = iter.next();

			if (activity == null)
				continue;

			activity.finish();
		}
	}

	public static void notifyNetworkDisabled() {
		if (instance != null) {
			Toast.makeText(instance, "当前网络不可用，请检查！", Toast.LENGTH_LONG).show();
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	private void globalInit() {
		if (conMan == null) {
			// This must be set before the receiver is registered, because onReceive dereferences
			// conMan.
			conMan = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		}

		// The receiver is static, so this null check registers it at most once.
		if (networkStateReceiver == null) {
			networkStateReceiver = new BaseApplication.NetworkConnectionChangeReceiver();
			registerReceiver(networkStateReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}

		setResolution();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		globalInit();
		
		initBugly();
	}

	/**
	 * 初始化腾讯bugly
	 */
	private void initBugly() {
		String sAppId = "YOUR_BUGLY_APP_ID";
		boolean bDebugMode = true;
		
		CrashReport.initCrashReport(this, sAppId, bDebugMode);
	}

	/**
	 * The order matters: killProcess ends the process, so any cleanup must come before it.
	 */
	public void terminate() {
		instance = null;
		unregisterReceiver(networkStateReceiver);
		killAllActivity();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private class NetworkConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Debugger.printLog("NetworkConnectionChangeReceiver.onReceive() called!");

				NetworkInfo wifiNetInfo = conMan
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetInfo = conMan
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// getNetworkInfo returns null for a missing network type, as mobile on a
				// Wi-Fi-only device; a missing one counts as not connected.
				if ((wifiNetInfo == null || !wifiNetInfo.isConnectedOrConnecting())
						&& (mobNetInfo == null || !mobNetInfo.isConnectedOrConnecting())) {
					notifyNetworkDisabled();
					setNetConnected(false);
				} else {
					setNetConnected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isNetConnected() {
		return isNetConnected;
	}

	public void setNetConnected(boolean isNetConnected) {
		this.isNetConnected = isNetConnected;
	}

}
