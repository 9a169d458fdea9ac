/*
 * Sends one trigger operation for a course discussion thread, shows a loading dialog while it runs
 * and reports back through GambitTriggerInrerface. The dialog is built on the UI thread in
 * onProgressUpdate after doInBackground publishes 1, and closed in onPostExecute. Success needs
 * code "1000" and a data field; the callback then receives the same opType. A failure passes the
 * server's msg instead, which is null if the reply was empty or parsing failed before msg was
 * read.
 */
package com.coder.kzxt.asyntask.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coder.kzxt.interfaces.GambitTriggerInrerface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;

import org.json.JSONObject;

/**
 * 描述: 课程讨论触发操作
 */
public class GambitTriggerTask extends AsyncTask<String, Integer, Boolean> {
    private PublicUtils pu;
    private GambitTriggerInrerface triggerInrerface;
    private Context context;
    private String threadId;
    private String opType;
    private Dialog dialog;
    private String msg;


    public GambitTriggerTask(GambitTriggerInrerface triggerInrerface, Context context, String threadId, String opType) {
        this.triggerInrerface = triggerInrerface;
        this.context = context;
        this.threadId = threadId;
        this.opType = opType;
        pu = new PublicUtils(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean flag = false;
        publishProgress(1);
        try {
            String jsonStrDes = new CCM_File_down_up().TriggerGambitAction(Constants.BASE_URL + "triggerClassThreadAction?deviceId=" + pu.getImeiNum()
                    , String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), threadId, opType);
            String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonO = new JSONObject(jsonStr);
                String code = jsonO.getString("code");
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
        if (values[0] == 1) {
            // A new dialog is built for each progress value 1; doInBackground publishes it once
            // per run.
            dialog = MyPublicDialog.createLoadingDialog(context);
            dialog.show();
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // dialog stays null until onProgressUpdate has run, which is why it is checked before
        // cancelling.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (aBoolean) {
            // opType is passed back so the caller knows which operation finished.
            triggerInrerface.requestTriggerSuccess(opType);
        } else {
            triggerInrerface.requesTriggertError(msg);
        }
        super.onPostExecute(aBoolean);
    }
}
