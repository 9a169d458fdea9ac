/*
 * Shows modal one-button dialogs built on CustomNewDialog: a re-login prompt that clears stored
 * user info and sends the user to the login screen, and two plain message dialogs that close when
 * their button is tapped. None of them can be closed by the back key or by touching outside. The
 * re-login dialog is kept in a static field, so calls made while it is still showing do nothing.
 */
package com.coder.kzxt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.coder.kzxt.activity.LoginActivity;
import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;

public class DialogUtil {

	public static PublicUtils pu;
	/**
	 * Holds the most recent re-login prompt between calls and is read by its own click listener
	 * when dismissing.
	 */
	public static CustomNewDialog dialog;

	public static void restartLogin(final Context context){
		// User info is cleared and a new prompt is built only when no prompt is on screen.
		if (dialog==null||!dialog.isShowing()){
			pu = new PublicUtils(context);
			pu.clearUserInfo();

			dialog = new CustomNewDialog(
					context);
			dialog.setMessage("您需要重新登录账号");
			dialog.setButtonOne(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setRightClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a network, a toast is shown and the dialog still closes, leaving the
					// user on the current screen with user info already cleared.
					if (NetworkUtil.isNetworkAvailable(context)){
						// The next step casts the context to Activity, so a non-Activity context
						// fails at the cast after login has already been started.
						context.startActivity(new Intent(context, LoginActivity.class));
						((Activity)context).setResult(1);
						// Any activity other than the main tab screen is finished, so it is not
						// shown again behind the login screen.
						if (!context.getClass().equals(MainBottomTabPagerActivity.class))
							((Activity)context).finish();
					}else {
						Toast.makeText(context, context.getResources().getString(R.string.net_inAvailable),
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 *对话框错误说明
	 * @param context 上下文
     */
	public static void showErrDialog(final Context context){
		pu = new PublicUtils(context);
		final CustomNewDialog dialog = new CustomNewDialog(context);
		dialog.setMessage(context.getResources().getString(R.string.init_av_sdk));
		dialog.setButtonOne(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * 对话框提示信息
	 * @param context 上下文
	 * @param tipText 提示信息
     */
	 public static void tipShowTextDialog(final Context context, String tipText){
		 final CustomNewDialog dialog = new CustomNewDialog(context);
		 dialog.setMessage(tipText);
		 dialog.setButtonOne(true);
		 dialog.setCanceledOnTouchOutside(false);
		 dialog.setCancelable(false);
		 dialog.setRightClick(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				dialog.cancel();
			 }
		 });
		 dialog.show();
	 }

}
