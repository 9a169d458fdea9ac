/*
 * ProgressDialog subclass whose static factory does not use the subclass at all. Instead it builds
 * a plain Dialog in the loading_dialog style, showing the loading layout centred, and returns it
 * for the caller to show and dismiss.
 */
package com.coder.kzxt.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.coder.wyzc.activity.R;

public class MyPublicDialog extends ProgressDialog {


    public MyPublicDialog(Context context) {
        super(context);
    }

    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        // Only the inner loading_layout becomes the dialog's content; the inflated root is not
        // used.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_layout);// 加载布局

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        // The setCancelable default is left in place, so the back key can still cancel the dialog.
        loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        loadingDialog.getWindow().setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        return loadingDialog;

    }
}
