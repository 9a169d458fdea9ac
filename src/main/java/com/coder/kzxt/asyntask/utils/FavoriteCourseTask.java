/*
 * Sends a favourite request for one course and reports the outcome to a FavoriteCourseInterface,
 * with a loading dialog shown for the duration. doInBackground posts the course id, type,
 * public-course flag and the user's credentials, then decodes the reply. It succeeds only on code
 * "1000" with a data field. onPostExecute closes the dialog and calls favoriteSuccess with the
 * same type, or favoriteError with the server message.
 */
package com.coder.kzxt.asyntask.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coder.kzxt.interfaces.FavoriteCourseInterface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyPublicDialog;

import org.json.JSONObject;

/**
 * 描述: 收藏课程
 */
public class FavoriteCourseTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private String courseId, type, msg;
    private FavoriteCourseInterface anInterface;
    private PublicUtils pu;
    private Dialog dialog;
    private String publicCourse;


    public FavoriteCourseTask(Context context, String type, String courseId, FavoriteCourseInterface anInterface, String publicCourse) {
        this.context = context;
        this.type = type;
        this.courseId = courseId;
        this.anInterface = anInterface;
        this.publicCourse = publicCourse;
        pu = new PublicUtils(context);
        // The dialog is created here but shown from onProgressUpdate, which runs on the UI thread
        // after publishProgress(1).
        dialog = MyPublicDialog.createLoadingDialog(context);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean flag = false;
        publishProgress(1);
        try {
            String jsonStrDes = new CCM_File_down_up().favoriteCourse(Constants.BASE_URL + "favoriteCourseAction?", courseId
                    , type, pu.getImeiNum(), String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), publicCourse);
            // Decoding comes before the empty check, so an empty reply leaves flag false and msg
            // null, and favoriteError then receives null.
            String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonO = new JSONObject(jsonStr);
                String code = jsonO.getString("code");
                // msg is read before the code check, so a server refusal reaches favoriteError
                // with the server's own text.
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
        dialog.show();
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (aBoolean) {
            // The type given to the constructor is passed back, so the caller can tell which
            // action succeeded.
            anInterface.favoriteSuccess(type);
        } else {
            anInterface.favoriteError(msg);
        }
        super.onPostExecute(aBoolean);
    }
}
