package com.coder.wyzc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The older version's dialogs. */
public class DialogUtil {

	/** A question with a confirming and a cancelling button. */
	public static void showConformDialog(Context context, String title, String message, String ok, String cancel,
			DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(ok, onOk)
				.setNegativeButton(cancel, onCancel).show();
	}
}
