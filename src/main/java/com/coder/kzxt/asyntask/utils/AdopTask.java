/*
 * Sends an adopt request for one answer on a background thread and reports the outcome. The
 * request carries the course, question, isCenter flag, answer, role and score together with the
 * user's uid, tokens and device id. The response is decoded with a fixed key. Success requires
 * code "1000" and a "data" field. A loading dialog is shown through publishProgress(1) and closed
 * in onPostExecute. That method then calls requestSuccess with the stored position or requestError
 * with the server message.
 */
package com.coder.kzxt.asyntask.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coder.kzxt.interfaces.AdoptInterface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;

import org.json.JSONObject;

/**
 * 采纳回答
 */
public class AdopTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private Dialog dialog;
    private PublicUtils pu;
    private String msg;
    private String courseId;
    private String questionId;
    private String isCenter;
    private String answerId;
    private String role;
    private String score;//采纳设置的平分

    private AdoptInterface adoptInterface;
    /**
     * Passed back to requestSuccess so the caller can find the adopted item. It stays 0 when the
     * constructor without a position is used.
     */
    private int position = 0;

    public AdopTask(Context context, String courseId, String questionId, String
            isCenter, String answerId, String score, AdoptInterface adoptInterface, String role) {
        this.context = context;
        pu = new PublicUtils(context);
        this.courseId = courseId;
        this.questionId = questionId;
        this.isCenter = isCenter;
        this.answerId = answerId;
        this.score = score;
        this.adoptInterface = adoptInterface;
        this.role = role;
    }

    public AdopTask(Context context, String courseId, String questionId, String
            isCenter, String answerId, String score, AdoptInterface adoptInterface, String role, int
            position) {
        this.context = context;
        pu = new PublicUtils(context);
        this.courseId = courseId;
        this.questionId = questionId;
        this.isCenter = isCenter;
        this.answerId = answerId;
        this.score = score;
        this.adoptInterface = adoptInterface;
        this.role = role;
        this.position = position;

    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        boolean flag = false;
        // doInBackground runs off the UI thread, so the dialog is requested here and built in
        // onProgressUpdate, which runs on the UI thread.
        publishProgress(1);
        try {
            String jsonStrDes = new CCM_File_down_up().adopAction(Constants.BASE_URL +
                    "adoptionQuestionAction" + "?deviceId=" + pu.getImeiNum(), String.valueOf(pu
                    .getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), this.courseId, this
                    .questionId, this.isCenter, this.answerId, this.role, this.score);
            // If the decoded text is empty, flag stays false and msg stays null, so requestError
            // then receives null.
            String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonO = new JSONObject(jsonStr);
                String code = jsonO.getString("code");
                msg = jsonO.getString("msg");
                // Any code other than "1000" leaves flag false while msg already holds the
                // server's text for requestError.
                if (code.equals("1000")) {
                    if (jsonO.has("data")) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            }
        } catch (Exception e) {
            // Any network or JSON failure, such as a missing "code" or "msg", ends as false. msg
            // is null if the failure came before it was read.
            flag = false;
            e.printStackTrace();
        }

        return flag;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int vlaue = values[0];
        if (vlaue == 1) {
            // The dialog is created only when this progress value arrives, which is why
            // onPostExecute checks it for null before cancelling.
            dialog = MyPublicDialog.createLoadingDialog(context);
            dialog.show();
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
        if (result) {
            adoptInterface.requestSuccess(this.position);
        } else {
            adoptInterface.requestError(msg);
        }
        super.onPostExecute(result);
    }

}
