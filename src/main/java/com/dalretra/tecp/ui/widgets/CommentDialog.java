/*
 * Shows a comment-entry dialog built from the dialog_comment layout and, when the send button is
 * tapped, passes the typed text to the SendListener given at construction, then closes itself.
 */
package com.dalretra.tecp.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretra.tecp.ui.R;

public class CommentDialog extends AlertDialog {

	private EditText commentEt;

	private Button sendBtn;

	private SendListener listener;

	public CommentDialog(Context context, SendListener listener) {
		super(context, R.style.CustomDialog);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		commentEt = (EditText) findViewById(R.id.et_vod_comment_content);

		sendBtn = (Button) findViewById(R.id.btn_vod_comment_send);

		// The text is passed on exactly as typed, so empty input still reaches the listener, and
		// the dialog is dismissed whether or not a listener is set.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.sendComment(commentEt.getText().toString());
				}
				dismiss();
			}
		});
	}

	public interface SendListener {
		public void sendComment(String content);
	}
}
