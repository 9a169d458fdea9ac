/*
 * Fetches Tencent IM credentials from the app server on a background thread, then logs the user
 * into Tencent IM on the UI thread. doInBackground builds a request from stored device and OAuth
 * values and keeps the returned sign bean. onPostExecute either logs out an active session first
 * or goes straight to loginIm, which copies the credentials into Constants and MySelfInfo before
 * calling TIMManager.login. The stored IM-login flag in PublicUtils is set false on each failure
 * path and true on success, and an optional ImLoginResult listener hears the outcome.
 */
package com.coder.kzxt.im;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.UserSignImBean;
import com.coder.kzxt.entity.UserSignImResult;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;
import com.tencent.qcloud.suixinbo.presenters.OKhttpHelper;

/**
 * 登陆IM
 *
 */
public class LoginImAsynTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private Dialog dialog;
    private PublicUtils pu;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    BaseResult beanResult;
    UserSignImBean userSignImBean;
    private ImLoginResult       imLoginResult;
    private String              isCenter;

    /**
     * Delegates with an empty isCenter and no listener.
     */
    public LoginImAsynTask(final Context context) {
        this(context, "");
    }

    public LoginImAsynTask(final Context context, String isCenter) {
        this(context, null, isCenter);
    }

    /**
     * Passes "0" as the publicCourse value when only a listener is given.
     */
    public LoginImAsynTask(final Context context, final ImLoginResult imLoginResult) {
        this(context, imLoginResult, "0");
    }

    public LoginImAsynTask(final Context context, final ImLoginResult imLoginResult, String isCenter){
        this.context = context;
        pu = new PublicUtils(context);
        this.imLoginResult = imLoginResult;
        this.isCenter = isCenter;
    }

    /**
     * The only constructor that sets a dialog; it leaves imLoginResult and isCenter unset.
     */
    public LoginImAsynTask(final Context context, final Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        pu = new PublicUtils(context);
    }

    protected Boolean doInBackground(String... params) {
        // Makes onProgressUpdate run on the UI thread to show the dialog; the value 1 itself is
        // not read.
        publishProgress(1);
        boolean result = false;
        CCM_File_down_up fileDown = new CCM_File_down_up();
        // isCenter is sent as the publicCourse query parameter.
        String jsonStr = Constants.BASE_URL
                + "getTencentUserSignAction?deviceId=" + pu.getImeiNum()
                + "&mid="+String.valueOf(pu.getUid())
                + "&oauth_token=" + pu.getOauth_token()
                + "&oauth_token_secret="+pu.getOauth_token_secret()
                + "&publicCourse="+ isCenter;
        String jsonStrLast = fileDown.read_Json_NoThread(jsonStr);

        beanResult = PublicUtils.getJsonString(jsonStrLast);
        // Only code 1000 counts as success; the full message is then parsed into UserSignImResult
        // so loginIm has the bean it needs.
        if (beanResult.getCode() == 1000) {
            UserSignImResult resultBean = (UserSignImResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), UserSignImResult.class);
            userSignImBean = resultBean.getData();
            result = true;
        }
        return result;
    }

    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // The dialog is closed before either outcome is handled.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (result) {
            // An active session is logged out first; loginIm is called from both onError and
            // onSuccess, so a failed logout still leads to a new login.
            if (pu.getIsImLogin()) {
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.v("devtag", "退出im登录"+i+"原因"+s);
                        loginIm();
                    }

                    @Override
                    public void onSuccess() {
                        loginIm();
                    }
                });
            } else {
                loginIm();
            }
        } else {
            pu.setIsImLogin(false);
            // Codes 2001 and 2004 only show a re-login toast and skip the listener; any other code
            // reaches imLoginFail with the server's code and message.
            if (beanResult.getCode() == 2001 || beanResult.getCode() == 2004){
                // 需要重新登录
                Toast.makeText(context, context.getResources().getString(R.string.repeat_login_more), Toast.LENGTH_SHORT).show();
            } else {
                if (imLoginResult != null) {
                    LogWriter.d("im login fail  code = " + beanResult.getCode() + " msg = " + beanResult.getMsg());
                    imLoginResult.imLoginFail(beanResult.getCode(), beanResult.getMsg());
                }
            }
        }

        super.onPostExecute(result);
    }

    private void loginIm() {

        // Cached user data is cleared before a new identity is set.
        UserInfoManagerNew.getInstance().ClearData();

        // These globals must be set first, since the TIMUser fields, the login call and later
        // QavsdkControl.setAvConfig all read them.
        Constants.ACCOUNT_TYPE = userSignImBean.getaccountType();
        Constants.SDK_APPID = userSignImBean.getsdkAppID();
        MySelfInfo.getInstance().setId(userSignImBean.getidentifier());
        MySelfInfo.getInstance().setUserSig(userSignImBean.getuserSig());
        LogWriter.d("imlogin userId "+userSignImBean.getidentifier());
//		登录腾讯im
        TIMUser user = new TIMUser();
        user.setIdentifier(userSignImBean.getidentifier());
        user.setAccountType(String.valueOf(Constants.ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(Constants.SDK_APPID));
        TIMManager.getInstance().login(Constants.SDK_APPID, user, userSignImBean.getuserSig(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.v("devtag", "登录im后台失败"+i);
                // A failed login resets the stored flag so later checks do not assume an active
                // session.
                pu.setIsImLogin(false);
                if (imLoginResult != null) {
                    imLoginResult.imLoginFail(i, s);
                }
            }

            @Override
            public void onSuccess() {
                UserInfoManagerNew.getInstance().getBlackListFromServer();
                UserInfoManagerNew.getInstance().UpdateUsersList(userSignImBean.getidentifier());
                if (context != null) {
                    // The application context is used for the cache write rather than the task's
                    // context.
                    MySelfInfo.getInstance().writeToCache(context.getApplicationContext());
                }
                pu.setIsImLogin(true);
                QavsdkControl.getInstance().setAvConfig(Constants.SDK_APPID, "" + Constants.ACCOUNT_TYPE, MySelfInfo
                        .getInstance().getId(), MySelfInfo.getInstance().getUserSig());
                QavsdkControl.getInstance().startContext();

                Log.v("devtag", "登录im后台成功");
                Log.v("devtag", "自己的房间号" + MySelfInfo.getInstance().getMyRoomNum());

                // A room number of -1 means none is known yet, so it is fetched on a separate
                // thread instead of the callback's thread.
                if (MySelfInfo.getInstance().getMyRoomNum() == -1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            OKhttpHelper.getInstance().getMyRoomId(context);
                        }
                    }).start();
                }

                UserInfoManagerNew.getInstance().getGroupListFromServer();

                // The listener is told last, after the flag, AV config and cached identity are all
                // in place.
                if (imLoginResult != null) {
                    imLoginResult.imLoginSuccess();
                }

            }
        });
    }

    /**
     * imLoginFail receives either the app server's code and message or the Tencent login error
     * code and text.
     */
    public interface ImLoginResult {
        void imLoginSuccess();
        void imLoginFail(int code, String msg);
    }

}
