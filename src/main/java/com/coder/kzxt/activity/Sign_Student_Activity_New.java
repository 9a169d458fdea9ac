/*
 * Runs a student's sign-in screen for one course class. It polls the server for the current sign
 * number and the remaining sign-in time, and shows a class-end countdown. The student signs in by
 * tapping, which sends a request once a location fix arrives, by a decoded sound signal, or by
 * opening MipcaActivityCapture. When there is no network, taps and sound signals are appended as
 * JSON entries to one shared array that is written to the cache. Setup happens in onCreate and
 * click(), polling starts in onResume, and broadcasts mark success or end countdowns; onPause
 * stops polling and sound recognition, and onDestroy frees the rest.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Cache;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Counter;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DensityUtil;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.SignCounter;
import com.coder.kzxt.utils.Utility;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.WhewView;
import com.coder.wyzc.activity.R;
import com.libra.sinvoice.SinVoiceRecognition;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the location listener and the sound recognition listener, so location fixes and
 * decoded characters both arrive as callbacks on this activity.
 */
public class Sign_Student_Activity_New extends Activity implements AMapLocationListener,SinVoiceRecognition.Listener{

    private ImageView leftImage;
    private TextView title;
    private TextView rightText;

    private String courseId;
    private String classId;

    private ImageView sign_begin_iv;
    private ImageView sign_state_iv;
    private ImageView sign_ref_iv;

    private LinearLayout sign_status_ly;
    private LinearLayout time_ly;
    private TextView time_tx ;

    private ImageView sign_status_image;
    private TextView sign_status_text;

    private RelativeLayout sgin_ing_ly;
    private MediaPlayer playerawe_end;
    public static final int COUNTER_COMPLETED = 1;

    private PublicUtils pu;
    private Counter counter;
    /**
     * Delay in milliseconds between polling rounds of the runnable started in onResume.
     */
    private int timeMilliSecond = 3000;
    /**
     * Current sign number. signSuccess() clears it to "" and polling with no network sets a fixed
     * literal, so a later successful SignNumber_AsynTask whose value differs triggers a fresh time
     * request.
     */
    private String number;

    private MyReceiver receiver;

    private String status;

    private String isCenter;// 是否是中心资源 0 否 1 是
    /**
     * Set to true only by a tap on sign_begin_iv; onLocationChanged reads it to decide whether the
     * fix should submit a sign-in, then resets it to false.
     */
    private Boolean isShakeSign;//用来辨识是否为摇一摇签到
    private Dialog dialog;
    /**
     * Gate for tap sign-in. onResume and a successful time request set it to true; signSuccess()
     * and a failed time request set it to false.
     */
    private Boolean isEnable;
    private SignCounter signCounter;
    private boolean isStartTime = false;
    private TextView tv_sign_state;
    private TextView tv_sign_time ;
    /**
     * Set only by the WYZC_TIME_TO_COMPLETE broadcast and never cleared here; once it is true,
     * taps show the sign-over dialog instead of signing in.
     */
    private boolean timefinish;
    private CustomNewDialog customDialog;
    private CustomNewDialog localDialog;
    private Boolean isFirstLocalDialog;
    /**
     * True while a tap sign-in is waiting on location and the network request, so repeated taps
     * start no second animation or request; ShakeSign_AsynTask clears it.
     */
    private boolean signIng;

    private Runnable runnable;
    private Handler handler;
    /**
     * Offline entries shared by tap and sound sign-in. Both paths append to this same array, so
     * each cache key holds the entries of both kinds.
     */
    private JSONArray jsonArray;
    private Cache mCache;

    private WhewView whewView;
    private RelativeLayout sign_offline;
    //神音模块
    private static final int MSG_SET_RECG_TEXT = 1;
    private static final int MSG_RECG_START = 2;
    private static final int MSG_RECG_END = 3;
    private static final int MSG_PLAY_TEXT = 4;
    /**
     * The array length, 6, is what startSignVoice passes to the recognizer as the token count.
     */
    private static final int[] TOKENS = { 32, 32, 32, 32, 32, 32 };
    private static final int TOKEN_LEN = TOKENS.length;
    private SinVoiceRecognition mRecognition;
    private Handler mHanlder;
    private int mRecgCount;
    /**
     * Buffer for decoded characters of one recognition run. RegHandler drops any character beyond
     * the 100th.
     */
    private char[] mRecgs = new char[100];
    private boolean mIsReadFromFile;

    private String teachStatus;
    private String teachEndTime;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    double latitude;
    double longitude;


    static {
        // Loads the native library once, when the class is first used, before any
        // SinVoiceRecognition is created.
        System.loadLibrary("sinvoice");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_student_new);

        pu=new PublicUtils(Sign_Student_Activity_New.this);

        Intent getIntData=getIntent();
        courseId=getIntData.getStringExtra("courseId");
        classId=getIntData.getStringExtra("classId");
        number=getIntData.getStringExtra("number");
        status=getIntData.getStringExtra("status");
        // A missing "publicCourse" extra falls back to "0", so isCenter is never null in the
        // requests and cache entries.
        isCenter = getIntent().getStringExtra("publicCourse") == null ? "0" : getIntent().getStringExtra("publicCourse");


        leftImage=(ImageView)findViewById(R.id.leftImage);
        title=(TextView)findViewById(R.id.title);
        rightText=(TextView)findViewById(R.id.rightText);

        sign_begin_iv=(ImageView)findViewById(R.id.sign_begin_iv);
        sign_state_iv=(ImageView)findViewById(R.id.sign_state_iv);
        sign_ref_iv=(ImageView)findViewById(R.id.sign_ref_iv);
        sign_state_iv.setImageResource(R.drawable.sgin_student_bef);

        time_tx=(TextView)findViewById(R.id.time_tx);
        time_ly=(LinearLayout)findViewById(R.id.time_ly);
        sign_status_ly=(LinearLayout)findViewById(R.id.sign_status_ly);

        sign_status_image=(ImageView)findViewById(R.id.sign_status_image);
        sign_status_text=(TextView)findViewById(R.id.sign_status_text);

        sgin_ing_ly=(RelativeLayout)findViewById(R.id.sgin_ing_ly);
        whewView=(WhewView)findViewById(R.id.whewView);
        sign_offline = (RelativeLayout) findViewById(R.id.sign_offline);
        tv_sign_state = (TextView) findViewById(R.id.tv_sign_state);
        tv_sign_time = (TextView) findViewById(R.id.tv_sign_time);
        tv_sign_state.setText(getResources().getString(R.string.no_start_class));

        // Picks the ripple size from the screen size. A size of exactly 4, 5 or 6 matches no
        // branch and leaves whewView's settings unchanged.
        double screenSize= DensityUtil.getScreenSizeOfDevice(Sign_Student_Activity_New.this);
        if(screenSize>4&&screenSize<5){
            whewView.setMaxWidth(510);
            whewView.setIasd(1);
        }else if(screenSize>5&&screenSize<6){
            whewView.setMaxWidth(1100);
            whewView.setIasd(2);
        }else if(screenSize>6){
            whewView.setMaxWidth(1100);
            whewView.setIasd(2);
        }else if(screenSize<4){
            whewView.setMaxWidth(510);
            whewView.setIasd(1);
        }

        whewView.start();


        //获取位置
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        mlocationClient.setLocationListener(this);

        // Requests an early fix so latitude and longitude are filled before the first tap or QR
        // launch; until a fix arrives, both stay 0.0.
        mlocationClient.startLocation();

        title.setText(R.string.signin);
        rightText.setText(R.string.signin_record);

        mCache = Cache.get(Sign_Student_Activity_New.this);
        jsonArray = new JSONArray();

        //注册广播接收
        receiver=new MyReceiver();
        // The receiver listens for three actions: time over (blocks taps), sign success, and class
        // countdown done. onDestroy unregisters it.
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.intent.action.WYZC_TIME_TO_COMPLETE");
        filter.addAction("android.intent.action.SIGN_TIME_TO_COMPLETE");
        filter.addAction("android.intent.action.WYZC_SIGN_TO_SUCCESS");
        registerReceiver(receiver,filter);
        // Sets up recognition here, but startSignVoice() in onResume creates it again before
        // listening begins.
        initSignVoice();
        click();

    }



    private void click(){
        leftImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Sign_Student_Activity_New.this,My_ShakeSignRecord_Activity.class);
                intent.putExtra("courseId",courseId);
                intent.putExtra("classId",classId);
                intent.putExtra("number",number);
                intent.putExtra("publicCourse",isCenter);
                startActivityForResult(intent,1);
            }
        });

        sign_begin_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the offline label on every tap, before the fast-click filter runs.
                offLineJudge();
                if (!Utility.isFastClick()) {
                    // Offline path: records the tap with its time in seconds and the last known
                    // coordinates, then saves the whole shared array under uid + "normal". The
                    // cache time is 72*3600 = 259200.
                    if (!NetworkUtil.isNetworkAvailable(Sign_Student_Activity_New.this)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("courseId", courseId);
                            jsonObject.put("classId", classId);
                            jsonObject.put("publicCourse", isCenter);
                            jsonObject.put("signTime", System.currentTimeMillis() / 1000 + "");
                            jsonObject.put("latitude",latitude+"");
                            jsonObject.put("longitude",longitude+"");
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCache.put(pu.getUid() + "normal", jsonArray, 72*3600);
                        showCustomNewDialog(getResources().getString(R.string.sign_outline_remind));
                    } else {
                        // Online path needs all three: sign-in enabled, time not over, and no
                        // sign-in already running.
                        if (isEnable) {
                            if (!timefinish) {
                                if (!signIng) {
                                    Animation operatingAnim = AnimationUtils.loadAnimation(Sign_Student_Activity_New.this,
                                            R.anim.scale_alpha);
                                    sign_state_iv.startAnimation(operatingAnim);
                                    signIng = true;
                                    isShakeSign = true;
                                    // The sign-in request is not sent here. It is sent from
                                    // onLocationChanged once this new location result arrives,
                                    // because isShakeSign is now true.
                                    mlocationClient.startLocation();
                                }
                            } else {
                                showCustomNewDialog(getResources().getString(R.string.sign_is_over));
                            }
                        }
                    }
                }
            }
        });

        sign_ref_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SignNumber_AsynTask().execute();
            }
        });



        // First load. With no number, it fetches one and shows the teacher-not-started state;
        // otherwise it asks for the remaining time of the given number.
        if(TextUtils.isEmpty(number)){
            new SignNumber_AsynTask().execute();
            signTeacherNoStart();
        }else{
            new ShakeSign_Time_AsynTask().execute();
        }

        offLineJudge();

        sgin_ing_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQrcodeActivity();
            }
        });
    }

    /**
     * Only ever switches the label to offline. Restoring it is left to SignNumber_AsynTask and
     * counterComplete.
     */
    private void offLineJudge(){
        if (!NetworkUtil.isNetworkAvailable(Sign_Student_Activity_New.this)) {
          tv_sign_state.setText(getResources().getString(R.string.sign_offline));
        }
    }

    /**
     * Handles one decoded sound string. pu.isSignString validates it, and the last character is
     * dropped, so "4821X" is stored as signNumber "4821". The entry is cached under uid + "voice"
     * and the listener is stopped.
     */
    private void voiceData(String input){

        if (!pu.isSignString(input)) {
            PublicUtils.makeToast(Sign_Student_Activity_New.this, getResources().getString(R.string.sign_ilegal));
        } else {
            String signNumber = input.substring(0, input.length() - 1);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("courseId", courseId);
                jsonObject.put("classId", classId);
                jsonObject.put("publicCourse", isCenter);
                jsonObject.put("signTime", System.currentTimeMillis() / 1000 + "");
                jsonObject.put("signNumber", signNumber);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCache.put(pu.getUid() + "voice", jsonArray, 72*3600);

            // Online, it hands the cached entries to pu.commitOffSign and shows success at once,
            // without waiting for a server reply; offline, it only shows the offline reminder.
            if (NetworkUtil.isNetworkAvailable(Sign_Student_Activity_New.this)) {
                pu.commitOffSign(Sign_Student_Activity_New.this);
                signSuccess();
            } else {
                showCustomNewDialog(getResources().getString(R.string.sign_outline_remind));
            }
            stopSignVoice();
        }
    }

    /**
     * Creates a new recognizer bound to this activity each call, and a RegHandler that moves
     * listener callbacks onto the main thread.
     */
    private void initSignVoice(){
        mRecognition = new SinVoiceRecognition();
        mRecognition.init(this);
        mRecognition.setListener(this);

        mHanlder = new RegHandler(Sign_Student_Activity_New.this);
        mIsReadFromFile = false;
    }

    /**
     * Recognition callbacks only post messages, so the shared buffer fields are touched only
     * inside RegHandler.handleMessage.
     */
    @Override
    public void onSinVoiceRecognitionStart() {
        mHanlder.sendEmptyMessage(MSG_RECG_START);
    }

    @Override
    public void onSinVoiceRecognition(char ch) {
        mHanlder.sendMessage(mHanlder.obtainMessage(MSG_SET_RECG_TEXT, ch, 0));
    }

    @Override
    public void onSinVoiceRecognitionEnd(int result) {
        mHanlder.sendMessage(mHanlder.obtainMessage(MSG_RECG_END, result, 0));
    }

    /**
     * Static handler that holds the activity explicitly and uses its mRecgs and mRecgCount fields
     * as the buffer for one run.
     */
    private static class RegHandler extends Handler {
        private StringBuilder mTextBuilder = new StringBuilder();
        private Sign_Student_Activity_New mAct;
        public RegHandler(Sign_Student_Activity_New act) {
            mAct = act;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_RECG_TEXT:
                    char ch = (char) msg.arg1;
                    // Keeps the write index inside 0..99, so extra characters are ignored rather
                    // than overflowing the array.
                    if (mAct.mRecgCount >= 0 && mAct.mRecgCount < mAct.mRecgs.length) {
                        mAct.mRecgs[mAct.mRecgCount++] = ch;
                    }
                    break;

                // A new run resets the count, so characters from a previous run are overwritten.
                case MSG_RECG_START:
                    mAct.mRecgCount = 0;
                    break;

                case MSG_RECG_END:
                    if (mAct.mRecgCount > 0) {
                        byte[] strs = new byte[mAct.mRecgCount];
                        for (int i = 0; i < mAct.mRecgCount; ++i) {
                            // Each char is narrowed to its low 8 bits, then the byte array is
                            // decoded as UTF-8.
                            strs[i] = (byte) mAct.mRecgs[i];
                        }

                        try {
                            // An empty run (count 0) never reaches voiceData.
                            String strReg = new String(strs, "UTF8");
                            mAct.voiceData(strReg);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Re-creates the recognizer before each start, since onPause stops it; the token count comes
     * from TOKEN_LEN.
     */
    private void startSignVoice(){
        initSignVoice();
        mRecognition.start(TOKEN_LEN, mIsReadFromFile);
    }

    private void stopSignVoice(){
        if(mRecognition!=null){
            mRecognition.stop();
        }
    }


    /**
     * Passes the class identifiers, the current number and status, and the last coordinates as
     * strings, e.g. "0.0" before any fix.
     */
    private void startQrcodeActivity(){
        Intent intent = new Intent();
        intent.setClass(Sign_Student_Activity_New.this, MipcaActivityCapture.class);
        intent.putExtra("courseId",courseId);
        intent.putExtra("classId",classId);
        intent.putExtra("number",number);
        intent.putExtra("status",status);
        intent.putExtra("publicCourse", isCenter);

        intent.putExtra("latitude",latitude+"");
        intent.putExtra("longitude",longitude+"");
        // CLEAR_TOP reuses an existing capture screen in the back stack instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starts the class-end countdown in tv_sign_time with a 1000 ms step. isStartTime keeps later
     * polls from restarting it.
     */
    private void counterStart(long time) {
        tv_sign_time.setVisibility(View.VISIBLE);
        signCounter = new SignCounter(Sign_Student_Activity_New.this, tv_sign_time, time, 1000);
        signCounter.start();
        isStartTime=true;
    }

    /**
     * Clears isStartTime together with the counter, so the next poll with teachStatus "1" may
     * start a new countdown.
     */
    public void destroySignCounter() {
        if (signCounter != null) {
            signCounter.cancel();
            signCounter=null;
            isStartTime=false;
        }
    }

    /**
     * Unlike destroySignCounter, this keeps the reference and does not touch any flag.
     */
    public void destroyCounter() {
        if (counter != null) {
            counter.cancel();
        }
    }

    /**
     * Shows the sign-in timer area with the active button images; signIng() sets the same views in
     * the same way.
     */
    private void showNetWorkUnAvailable(){
        time_ly.setVisibility(View.VISIBLE);
        sign_status_ly.setVisibility(View.GONE);
        sign_begin_iv.setImageResource(R.drawable.sign_begin);
        sign_state_iv.setImageResource(R.drawable.sgin_student_bef);
    }

    private void signIng(){
        time_ly.setVisibility(View.VISIBLE);
        sign_status_ly.setVisibility(View.GONE);
        sign_begin_iv.setImageResource(R.drawable.sign_begin);
        sign_state_iv.setImageResource(R.drawable.sgin_student_bef);
    }

    /**
     * Hides the timer, shows the teacher-not-started status, and greys out the sign button.
     */
    private void signTeacherNoStart(){
        time_ly.setVisibility(View.GONE);
        sign_status_ly.setVisibility(View.VISIBLE);
        sign_status_image.setImageResource(R.drawable.sign_teacher_no_start);
        sign_status_text.setText(R.string.no_start_sign);
        sign_state_iv.setImageResource(R.drawable.sgin_student_unpress);
        sign_begin_iv.setImageResource(R.drawable.circle_sign_gray);
    }

    /**
     * Marks sign-in complete: it stops the sign-in countdown, disables taps, clears the number and
     * zeroes the timer text.
     */
    private void signSuccess(){
        if(counter!=null){
            counter.cancel();
        }
        isEnable=false;
        // With number empty, the next successful SignNumber_AsynTask sees a different value and
        // requests the time again.
        number="";
        time_tx.setText("00:00:00");
        time_ly.setVisibility(View.GONE);
        sign_status_ly.setVisibility(View.VISIBLE);
        sign_status_image.setImageResource(R.drawable.sign_finish);
        sign_status_text.setText(R.string.sign_complete);
        sign_state_iv.setImageResource(R.drawable.sgin_student_aft);
        sign_begin_iv.setImageResource(R.drawable.circle_sign_gray);
    }

    /**
     * Reuses one single-button dialog and only changes its message, so a dialog already open is
     * updated rather than stacked.
     */
    private void showCustomNewDialog(String messageText){
        if(customDialog==null){
            customDialog=new CustomNewDialog(Sign_Student_Activity_New.this);
            customDialog.setButtonOne(true);
        }
        customDialog.setMessage(messageText);
        if(!customDialog.isShowing()){
            customDialog.show();
        }
    }

    /**
     * Creates a new dialog each call. Its right button opens the general settings screen when
     * Constants.API_LEVEL_11 is set, and the wireless settings screen otherwise.
     */
    private void showLocalDialog(){
        localDialog=new CustomNewDialog(Sign_Student_Activity_New.this);
        localDialog.setMessage(getResources().getString(R.string.gps_to_location));
        localDialog.setRightText(getResources().getString(R.string.sets));
        localDialog.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localDialog.cancel();
                if (Constants.API_LEVEL_11) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        localDialog.show();
        // Limits the GPS prompt to once until onResume sets the flag back to true.
        isFirstLocalDialog=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * A successful fix stores the coordinates and stops updates. Error code 12 with network
     * available shows the GPS dialog once per resume.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                latitude=amapLocation.getLatitude();//获取纬度
                longitude=amapLocation.getLongitude();//获取经度

                mlocationClient.stopLocation();

            } else {
                if (NetworkUtil.isNetworkAvailable(Sign_Student_Activity_New.this)) {
                    if(amapLocation.getErrorCode()==12){//判断GPS是否开启
                        if(isFirstLocalDialog){
                            showLocalDialog();
                        }
                    }
                }
            }

            // The sign-in request is sent whenever a tap is pending, even if this result was an
            // error, in which case the previous coordinates are used.
            if (Boolean.TRUE.equals(isShakeSign)) {
                    new ShakeSign_AsynTask().execute();
            }
            isShakeSign = false;
        }
    }

    /**
     * Fetches the seconds left for the current number and sets the sign-in state from the reply
     * code.
     */
    private class ShakeSign_Time_AsynTask extends AsyncTask<String, Integer, Boolean> {
        String timeRemaining = "";
        String code = "";
        String msg = "";

        public ShakeSign_Time_AsynTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag;
            try {
                // Blocking read on the background thread. The reply is then decoded with
                // Decrypt_Utils and parsed as JSON carrying code, msg and data.
                String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getSignInTimeAction?" + "&deviceId=" + pu.getImeiNum() + "&courseId="
                                + courseId + "&classId=" + classId + "&number=" + number + "&publicCourse=" + isCenter + "&mid=" + pu.getUid()
                                + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
                );

                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);

                    JSONObject jsonO = new JSONObject(jsonStr);
                    code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    // Counts as success only for code "1000" with a data field. code and msg stay
                    // set for onPostExecute even on failure.
                    if (code.equals("1000")&&jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonDec);
                        timeRemaining = jsonObject.getString("timeRemaining");
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips UI updates if the activity is finishing, since the task can outlive it.
            if (!Sign_Student_Activity_New.this.isFinishing()) {
                if (result) {
                    isEnable = true;
                    signIng();
                    if (counter != null) {
                        counter.cancel();
                    }
                    // Starts a new countdown only for a non-empty, non-"0" value; "90" becomes 90
                    // * 1000 = 90000 ms with a 1000 ms step. Integer.parseInt throws if the value
                    // is not numeric.
                    if (!TextUtils.isEmpty(timeRemaining) && !timeRemaining.equals("0")) {
                        counter = new Counter(Sign_Student_Activity_New.this, time_tx, Integer.parseInt(timeRemaining) * 1000, 1000);
                        counter.start();
                    }
                } else {
                    isEnable = false;
                    // Reply codes set the state: "1006" shows signed in, "1004" not started,
                    // "1005" shows the server message, and "2001" or "2004" clear the login flag
                    // and restart login.
                    if (code.equals("1006")) {
                        signSuccess();
                    } else if (code.equals("1004")) {
                        signTeacherNoStart();
                    } else if (code.equals("1005")) {
                        if (!TextUtils.isEmpty(msg)) {
                            showCustomNewDialog(msg);
                        }
                    }else if (code.equals("2001")||code.equals("2004")) {
                        pu.setIsLogin("0");
                        DialogUtil.restartLogin(Sign_Student_Activity_New.this);
                    }
                }

                super.onPostExecute(result);
            }

        }
    }

    /**
     * Sends the sign-in with the number, the user id twice, the coordinates and the role
     * "student". A reply of "1000" with data, or a code of "1011", counts as signed in.
     */
    private class ShakeSign_AsynTask extends AsyncTask<String, Integer, Boolean> {
        private String msg;
        private String code;

        @Override
        protected Boolean doInBackground(String... params) {

            // onProgressUpdate only calls super, so this progress value has no visible effect.
            publishProgress(1);

            boolean flag = false;

            try {

                String jsonStrDes = new CCM_File_down_up().Shake_SignIn(Constants.BASE_URL + "courseSignInAction?" + "&deviceId=" + pu.getImeiNum(), courseId, classId, number, String.valueOf(pu.getUid()), String.valueOf(pu.getUid()), "signIn", String.valueOf(latitude), String.valueOf(longitude),
                        pu.getOauth_token(), pu.getOauth_token_secret(), "student",isCenter);
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);

                    JSONObject jsonO = new JSONObject(jsonStr);
                    code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    if (code.equals("1000")&&jsonO.has("data")) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!Sign_Student_Activity_New.this.isFinishing()) {
                // Clears the in-progress flag for both results, so the button accepts a new tap.
                signIng=false;
                if (result) {
                    playerawe_end = MediaPlayer.create(Sign_Student_Activity_New.this, R.raw.ok);
                    playerawe_end.setLooping(false);
                    playerawe_end.start();
                    signSuccess();
                } else {
                    // Code "1011" plays the sound and shows success, and the server message is
                    // shown after it as well.
                    if ("1011".equals(code)) {
                        playerawe_end = MediaPlayer.create(Sign_Student_Activity_New.this, R.raw.ok);
                        playerawe_end.setLooping(false);
                        playerawe_end.start();
                        signSuccess();
                    }
                    showCustomNewDialog(msg);
                }

                super.onPostExecute(result);
            }
        }
    }

    /**
     * Polled every round. It refreshes the sign number and the teaching status and end time, which
     * drive the class countdown label.
     */
    private class SignNumber_AsynTask extends AsyncTask<String, Integer, Boolean> {
        private String numberNew;

        public SignNumber_AsynTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getSignNumberAction?" + "&deviceId=" + pu.getImeiNum() + "&courseId="
                        + courseId + "&classId=" + classId + "&publicCourse=" + isCenter
                        + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
                );
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    // Stores teachStatus and teachEndTime directly on the activity fields from the
                    // background thread; getString throws if either key is missing, which makes
                    // the whole result fail.
                    if (jsonO.getString("code").equals("1000")&&jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonDec);
                        numberNew = jsonObject.getString("signNumber");

                        teachStatus = jsonObject.getString("teachStatus");
                        teachEndTime = jsonObject.getString("teachEndTime");
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!Sign_Student_Activity_New.this.isFinishing()) {
                if (result) {
                    // A changed number (including one differing from the offline literal or "")
                    // triggers a fresh time request. numberNew is set whenever result is true.
                    if (!numberNew.equals(number)) {
                        number = numberNew;
                        new ShakeSign_Time_AsynTask().execute();
                    }

                    if(TextUtils.equals(teachStatus,"1")){
                        if(!TextUtils.isEmpty(teachEndTime)){
                        // The server value is multiplied by 1000, so "1200" gives 1,200,000 ms.
                        // The countdown starts only if none is running, so polls do not reset it.
                        long millTime=Long.parseLong(teachEndTime)*1000;
                        if(!isStartTime){
                            counterStart(millTime);
                        }
                            tv_sign_state.setText("距离下课还有");
                    }else{
                            tv_sign_time.setVisibility(View.GONE);
                            tv_sign_state.setText(getResources().getString(R.string.no_start_class));
                            destroySignCounter();

                    }
                }else{
                        tv_sign_time.setVisibility(View.GONE);
                        tv_sign_state.setText(getResources().getString(R.string.no_start_class));
                        destroySignCounter();

                    }
                } else {
                    tv_sign_time.setVisibility(View.GONE);
                    tv_sign_state.setText(getResources().getString(R.string.no_start_class));
                    destroySignCounter();


                }

                super.onPostExecute(result);
            }
        }
    }


    //倒计时结束
    private void counterComplete(){
        // Runs on the SIGN_TIME_TO_COMPLETE broadcast: it hides the countdown, restores the
        // not-started label and drops the counter so a later poll can start a new one.
        tv_sign_time.setVisibility(View.GONE);
        tv_sign_state.setText(getResources().getString(R.string.no_start_class));
        destroySignCounter();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // All three actions are compared exactly; any other action is ignored.
            if (action.equals("android.intent.action.WYZC_TIME_TO_COMPLETE")) {
                timefinish=true;
            }else if(action.equals("android.intent.action.WYZC_SIGN_TO_SUCCESS")){
                signSuccess();
            }else if(action.equals("android.intent.action.SIGN_TIME_TO_COMPLETE")){
                counterComplete();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Re-enables tap sign-in on every return to the screen, even after signSuccess() disabled
        // it.
        isEnable = true;
        //开启轮询
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each round either refreshes the number and hands offline entries to
                // pu.commitOffSign, or shows the offline state and sets number to a fixed literal.
                if (NetworkUtil.isNetworkAvailable(Sign_Student_Activity_New.this)) {
                    new SignNumber_AsynTask().execute();
                    pu.commitOffSign(Sign_Student_Activity_New.this);
                } else {
                    offLineJudge();
                    showNetWorkUnAvailable();
                    number = "123#456";
                }
                if (handler != null) {
                    // Re-posts itself every 3000 ms while handler is set, so polling continues
                    // until onPause removes the callback.
                    handler.postDelayed(runnable, timeMilliSecond);
                }
            }
        };
        // A new handler and runnable are created on each resume; onPause removes the callbacks of
        // the current pair.
        handler = new Handler();
        handler.post(runnable);

        // Allows the GPS dialog to appear once more during this resumed session.
        isFirstLocalDialog=true;
        // Listening runs only while the activity is in the foreground, and onPause stops it.
        startSignVoice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        // Stops the polling loop while the screen is not visible.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        stopSignVoice();
    }

    @Override
    protected void onDestroy() {
        // Cancels the two countdowns, frees the location client and the sound player, and
        // unregisters the receiver added in onCreate.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }


        if (counter != null) {
            counter.cancel();
        }

        if (playerawe_end != null && playerawe_end.isPlaying()) {
            playerawe_end.release();
        }
        // Pairs with registerReceiver in onCreate, so it must run exactly once per instance.
        unregisterReceiver(receiver);
        destroySignCounter();
        destroyCounter();
        super.onDestroy();
    }
}
