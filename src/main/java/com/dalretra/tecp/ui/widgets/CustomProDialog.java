/*
 * Dialog whose style and layout are both fixed in the constructor.
 */
package com.dalretra.tecp.ui.widgets;

import android.app.Dialog;
import android.content.Context;

import com.dalretra.tecp.ui.R;

/**
 * 加载中对话框
 */
public class CustomProDialog extends Dialog {

	public CustomProDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.pro_dialog_custom);
	}
}
