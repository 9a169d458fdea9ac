package com.coder.wyzc.views;

import android.app.Dialog;
import android.content.Context;

import com.coder.wyzc.activity.R;

/** The loading dialog shown while a big picture is fetched. */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
	}
}
