package com.dalretra.tecp.utils;

import android.content.Context;

import com.dalretra.tecp.ui.widgets.CustomProDialog;

/**
 * Holds a shared progress dialog for the screen that last asked for it.
 */
public class ProDialogUtils {

	private static ProDialogUtils dialogUtils = new ProDialogUtils();

	private CustomProDialog proDialog;

	private Context context;

	private ProDialogUtils() {
	}

	public static ProDialogUtils getInstance() {
		return dialogUtils;
	}

	public CustomProDialog getProDialog(Context context) {
		if (proDialog == null || this.context != context) {
			// A dialog shows only in its own screen's window, so another context gets a new one.
			proDialog = new CustomProDialog(context);
			this.context = context;
		}
		return proDialog;
	}
}
