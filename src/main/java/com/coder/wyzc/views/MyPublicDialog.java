/*
 * Builds a centered dialog from the loading_dialog layout with an optional message and returns it
 * without showing it. The caller must call show() and later dismiss().
 */
package com.coder.wyzc.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/** The loading dialog with a message. */
public class MyPublicDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_layout);
		TextView text = (TextView) v.findViewById(R.id.loading_text);
		// A null message, or a layout without loading_text, leaves the layout's default text.
		if (text != null && msg != null) {
			text.setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Touches outside the dialog do not dismiss it. The back key is not disabled here, so the
		// dialog stays cancelable that way.
		loadingDialog.setCanceledOnTouchOutside(false);
		// The content is the loading_layout view, sized to wrap its contents.
		loadingDialog.getWindow().setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingDialog.getWindow().setGravity(Gravity.CENTER);
		return loadingDialog;
	}
}
