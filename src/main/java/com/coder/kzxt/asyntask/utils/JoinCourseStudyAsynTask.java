/*
 * Enrols the current user in a course, shows a loading dialog meanwhile, and reports the result
 * itself rather than through a callback. doInBackground posts the tree id and common flag with the
 * user's credentials, decodes the reply, and succeeds on code "1000" with a data field.
 * onPostExecute closes the dialog and shows a toast. On success it also sends a broadcast, so any
 * screen listening for that action can react.
 */
package com.coder.kzxt.asyntask.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;

import org.json.JSONObject;

/**
 * 描述: 加入课程学习
 */
public class JoinCourseStudyAsynTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private String isCommon;
    private String treeid;
    private PublicUtils pu;
    private Dialog dialog;
    private String msg;

    public JoinCourseStudyAsynTask(Context context, String treeid, String isCommon) {
        this.context = context;
        this.treeid = treeid;
        this.isCommon = isCommon;
        pu = new PublicUtils(context);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        boolean flag = false;
        publishProgress(1);
        try {
            // The device id goes in the query string; the other values are passed to
            // join_course_study as separate arguments.
            String jsonStrDes = new CCM_File_down_up().join_course_study(Constants.BASE_URL + "joinStudyAction?deviceId=" + pu.getImeiNum(),
                    treeid, isCommon, String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret());
            String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonO = new JSONObject(jsonStr);
                //解析数据
                String code = jsonO.getString("code");
                // Kept for the failure toast; msg is still null when the reply is empty or parsing
                // fails before this line.
                msg = jsonO.getString("msg");
                if (code.equals("1000") && jsonO.has("data")) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] == 1) {//加载中
            // The dialog is created here on the UI thread, so it stays null until the first
            // progress update arrives.
            dialog = MyPublicDialog.createLoadingDialog(context);
            dialog.show();
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (aBoolean) {
            Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
            Intent intent_finsh = new Intent();
            intent_finsh.setAction("android.intent.action.JOIN_STUDY_SUCCEED");
            // Sent through the context given at construction; every receiver registered for this
            // action string gets it.
            context.sendBroadcast(intent_finsh);
        } else {
            Toast.makeText(context, "加入失败" + msg, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(aBoolean);
    }
}
