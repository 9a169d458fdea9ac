/*
 * Sends one like action on a course discussion thread or comment and reports plain success or
 * failure to a GambitPraiseInterface. doInBackground posts the thread id, op type, type and
 * comment id with the user's credentials, with the device id carried in the URL query. The decoded
 * reply counts as success only when its code is "1000" and it has a data field. No dialog or
 * message is shown, and onPostExecute calls requestSuccess or requestError with no arguments.
 */
package com.coder.kzxt.asyntask.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coder.kzxt.interfaces.GambitPraiseInterface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;

import org.json.JSONObject;

/**
 * 描述: 课程讨论点赞task
 */
public class GambitPraiseTask extends AsyncTask<String, Integer, Boolean> {
    private PublicUtils pu;
    private GambitPraiseInterface praiseInterface;
    private Context context;
    private String threadId;
    private String opType;
    private String type;
    private String cmtId;


    public GambitPraiseTask(GambitPraiseInterface praiseInterface, Context context, String threadId
            , String opType, String type, String cmtId) {
        this.praiseInterface = praiseInterface;
        this.context = context;
        this.threadId = threadId;
        this.opType = opType;
        this.type = type;
        this.cmtId = cmtId;
        pu = new PublicUtils(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean flag = false;
        // publishProgress is called, but onProgressUpdate only defers to the base class, so
        // nothing visible changes.
        publishProgress(1);
        try {
            String jsonStrDes = new CCM_File_down_up().praiseGambitAction(Constants.BASE_URL
                    + "classThreadAppraiseAction?deviceId=" + pu.getImeiNum(), String.valueOf(pu.getUid())
                    , pu.getOauth_token(), pu.getOauth_token_secret(), threadId, opType, type, cmtId);
            String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
            // An empty decoded reply leaves flag false, the same result as a refusal or an
            // exception, so the caller cannot tell these cases apart.
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonO = new JSONObject(jsonStr);
                String code = jsonO.getString("code");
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
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            praiseInterface.requestSuccess();
        } else {
            praiseInterface.requestError();
        }
        super.onPostExecute(aBoolean);
    }
}
