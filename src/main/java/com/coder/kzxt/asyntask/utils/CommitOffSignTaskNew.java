/*
 * Uploads sign-in records that were cached while offline for the current user and one sign-in
 * kind, then clears them from the cache once the server accepts them. The constructor loads the
 * JSON array stored under the user id joined with the kind, and picks the server action for that
 * kind. doInBackground posts the array and returns the server's code string. onPostExecute uses
 * that code to decide whether to drop the cache entry; for voice sign-ins it also tells the user
 * and broadcasts a refresh. The task must be built with the same kind the records were cached
 * under, because the cache key depends on it.
 */
package com.coder.kzxt.asyntask.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Cache;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 离线签到的AsyncTask
 */
public class CommitOffSignTaskNew extends AsyncTask<String, Integer, String> {

    //上下文
    private Context mContext;

    /**
     * 缓存
     */
    private Cache mCache;
    /**
     * 离线签到的签到信息
     */
    private JSONArray jsonArray;

    /**
     * 接口地址
     */
    private String url;

    private PublicUtils pu;

    private int arraySize;
    //离线签到的标记
    // "teacher" 为 教师版的签到
    // "normal"  普通接口的签到
    // "voice"   声波音的签到
    private String type;

    public CommitOffSignTaskNew(Context context, String mType) {
        this.mContext = context;
        this.type = mType;
        pu = new PublicUtils(context);

        mCache = Cache.get(mContext);
        // The cache key is the user id followed by the kind, e.g. uid 42 with "voice" gives
        // "42voice"; onPostExecute removes this same key.
        jsonArray = mCache.getAsJSONArray(pu.getUid() + type);
        // The count is taken here, before the upload, so the 1001 message can report how many
        // records were sent.
        arraySize = jsonArray == null ? 0 : jsonArray.length();

        if (type.equals("normal")) {
            url = "commitOffLineSignAction";
        } else if (type.equals("teacher")) {
            url = "commitSignNumberAction";
        } else if (type.equals("voice")) {
            url = "commitVoiceSignAction";
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The empty string comes back when nothing is cached, the reply is empty or any step
        // throws; onPostExecute then matches no code and leaves the cache untouched for a later
        // run.
        String code = "";
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                String jsonStrDes = new CCM_File_down_up().commitNotOnlineSignHistory(url, "" + pu.getUid(),
                        pu.getOauth_token(), pu.getOauth_token_secret(), pu.getImeiNum(), jsonArray.toString());
                String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonO = new JSONObject(jsonStr);
                    code = jsonO.getString("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (type.equals("voice")) {
            // For voice sign-ins both 1000 and 1001 clear the cache, but only 1000 shows success
            // and broadcasts the refresh; 1001 asks the user to check the sign-in history.
            if (result.equals("1000")) {
                Log.d("Msz", "result 1000  " + (pu.getUid() + type));
                mCache.remove(pu.getUid() + type);
                PublicUtils.makeToast(mContext, "签到成功!");
                sendSignSuccess();
            } else if (result.equals("1001")) {
                Log.d("Msz", "result  1001   " + (pu.getUid() + type));
                mCache.remove(pu.getUid() + type);
                PublicUtils.makeToast(mContext, "您有" + arraySize + "次签到,请查看签到记录!");
            }
        } else if (result.equals("1000")) {
            Log.d("Msz", "result " + (pu.getUid() + type));
            mCache.remove(pu.getUid() + type);
        }
    }

    /**
     * 描述: 通知，我的签到界面刷新
     */
    public void sendSignSuccess() {
        // Every receiver registered for this action string gets the notice to refresh the sign-in
        // screen.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.WYZC_SIGN_TO_SUCCESS");
        mContext.sendBroadcast(intent);
    }
}
