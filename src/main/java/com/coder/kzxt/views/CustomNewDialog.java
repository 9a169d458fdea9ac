/*
 * Shows a dialog in the loading_dialog style. Its content is either the default
 * message-and-two-buttons layout or any layout the caller gives, placed at a chosen window
 * gravity. Only the one-argument constructor looks up the message and button views, so the text
 * and click setters work only on dialogs made that way.
 */
package com.coder.kzxt.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/** The app's dialog: a message with one or two buttons, or a layout of the caller's at a gravity of its choice. */
public class CustomNewDialog extends Dialog {
	private TextView message, left, right;

	public CustomNewDialog(Context context) {
		this(context, R.layout.dialog_custom_new);
		message = (TextView) findViewById(R.id.message);
		left = (TextView) findViewById(R.id.leftTextView);
		right = (TextView) findViewById(R.id.rightTextView);
		// By default the left button cancels the dialog. setLeftClick replaces this listener, so a
		// custom listener must close the dialog itself if that is wanted.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public CustomNewDialog(Context context, int layout) {
		this(context, layout, Gravity.CENTER);
	}

	public CustomNewDialog(Context context, int layout, int gravity) {
		super(context, R.style.loading_dialog);
		setContentView(layout);
		// Gravity positions the dialog window. The two-argument constructor passes CENTER.
		getWindow().setGravity(gravity);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/** One button only: the right one. */
	public void setButtonOne(boolean one) {
		left.setVisibility(one ? View.GONE : View.VISIBLE);
	}

	public void setLeftClick(View.OnClickListener l) {
		left.setOnClickListener(l);
	}

	public void setRightClick(View.OnClickListener l) {
		right.setOnClickListener(l);
	}

	public void setRightText(String text) {
		right.setText(text);
	}

	public void setRightTextColor(int color) {
		right.setTextColor(color);
	}
}
