/*
 * Shows a message dialog with an optional title and either one confirm button or a confirm and
 * cancel pair. The constructors only store text and listeners. onCreate then inflates
 * dialog_custom, fills in the views and wires up the clicks, so the views exist only after the
 * dialog is created. Whether a cancel listener was passed decides which buttons appear. Every
 * button click goes through onClick to the matching listener and then closes the dialog.
 */
package com.dalretra.tecp.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.tecp.ui.R;

public class CustomDialog extends AlertDialog implements View.OnClickListener {

	private TextView contextTextView;
	private TextView titleTextView;
	private Button confirmButton;
	private Button confirmButton1;
	private Button cancelButton;

	/**
	 * When a listener is null, its button still closes the dialog, just without a callback.
	 */
	private OnConfirmListener confirmListener = null;
	private OnCancelListener cancelListener = null;

	private String hintInfo;

	private String title;

	public CustomDialog(Context context, String hintInfo,
			OnConfirmListener listener) {
		super(context, R.style.CustomDialog);
		this.hintInfo = hintInfo;
		this.confirmListener = listener;
	}

	public CustomDialog(Context context, String hintInfo,
			OnConfirmListener listener, OnCancelListener cancelListener) {
		super(context, R.style.CustomDialog);
		this.hintInfo = hintInfo;
		this.confirmListener = listener;
		this.cancelListener = cancelListener;
	}

	public CustomDialog(Context context, String title, String hintInfo,
			OnConfirmListener listener) {
		super(context, R.style.CustomDialog);
		this.hintInfo = hintInfo;
		this.confirmListener = listener;
		this.title = title;
	}

	public CustomDialog(Context context, String title, String hintInfo,
			OnConfirmListener listener, OnCancelListener cancelListener) {
		super(context, R.style.CustomDialog);
		this.hintInfo = hintInfo;
		this.confirmListener = listener;
		this.cancelListener = cancelListener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the content view must be set before findView looks up its children, and
		// the buttons must be found before setListener attaches clicks, or those calls would hit
		// null views.
		init();
		findView();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both confirm ids share one path, so the single-button and two-button layouts report
		// confirmation the same way.
		case R.id.btn_dlg_confirm:
		case R.id.btn_dlg_confirm1:
			if (confirmListener != null) {
				confirmListener.onConfirmClick();
			}
			dismiss();
			break;
		case R.id.btn_dlg_cancel:
			if (cancelListener != null) {
				cancelListener.onCancelClick();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	private void init() {
		setContentView(R.layout.dialog_custom);
		// Outside taps do not dismiss the dialog, which leaves the buttons as the visible way to
		// close it.
		setCanceledOnTouchOutside(false);
	}

	private void findView() {
		contextTextView = (TextView) findViewById(R.id.txt_dlg_context);
		contextTextView.setText(hintInfo);

		titleTextView = (TextView) findViewById(R.id.txt_dlg_title);
		// With no title (null or empty), the title view keeps its layout state. With a title, the
		// view is shown and the message area gets a white background.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
			titleTextView.setVisibility(View.VISIBLE);
			contextTextView.setBackgroundColor(getContext().getResources()
					.getColor(R.color.white));
		}

		confirmButton1 = (Button) findViewById(R.id.btn_dlg_confirm1);
		confirmButton = (Button) findViewById(R.id.btn_dlg_confirm);
		cancelButton = (Button) findViewById(R.id.btn_dlg_cancel);
		// A cancel listener selects the confirm plus cancel pair. Without one, only confirmButton1
		// is visible, so no cancel click can occur.
		if (cancelListener != null) {
			confirmButton1.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.GONE);
			confirmButton1.setVisibility(View.VISIBLE);
		}

	}

	private void setListener() {
		confirmButton.setOnClickListener(this);
		confirmButton1.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	public interface OnConfirmListener {
		public void onConfirmClick();
	}

	public interface OnCancelListener {
		public void onCancelClick();
	}
}
