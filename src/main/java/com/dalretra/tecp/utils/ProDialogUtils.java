package com.dalretra.tecp.utils;

import android.content.Context;

import com.dalretra.tecp.ui.widgets.CustomProDialog;

/**
 * Holds a single shared progress dialog for the whole process.
 */
public class ProDialogUtils {

	private static ProDialogUtils dialogUtils = new ProDialogUtils();

	private CustomProDialog proDialog;

	private ProDialogUtils() {
	}

	public static ProDialogUtils getInstance() {
		return dialogUtils;
	}

	public CustomProDialog getProDialog(Context context) {
		if (proDialog == null) {
			// The dialog is created once, using the first context passed in; later contexts are
			// ignored.
			proDialog = new CustomProDialog(context);
		}
		return proDialog;
	}
}
