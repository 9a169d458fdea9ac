/*
 * Teacher-side class screen that loads one class's details from the server, shows its members and
 * course questions, and lets the teacher start, defer or end a class session with a countdown.
 * onCreate reads the launching intent, binds views and listeners, starts
 * LectureClassDetailAsyncTask and registers SignCounterReceiver. A successful detail load fills
 * the shared fields courseId, courseClassId, memberHeaders and teachTime, then runs BeginClassTask
 * and the course question task, whose results come back through requestSuccess or requestError.
 * BeginClassTask stores the session number and remaining seconds and starts a SignCounter. The
 * broadcast matched by SignCounterReceiver leads, through the handler, to AfterClassTask(0), which
 * ends the class; AfterClassTask(1) asks to defer, and when the server does not report a remaining
 * time of "0" it restarts the counter with 600 more.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.Course_Question_List_Adapter;
import com.coder.kzxt.adapter.MemberAdapter;
import com.coder.kzxt.asyntask.utils.Course_Question_Task;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.entity.LectureClassDetail;
import com.coder.kzxt.entity.MemberHeader;
import com.coder.kzxt.entity.QuestionEntity;
import com.coder.kzxt.interfaces.CourseQuestionInfoInterface;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.SignCounter;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyGridView;
import com.coder.kzxt.views.MyListView;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CourseQuestionInfoInterface so that the question task started in getQuestionTask can
 * hand its results back through requestSuccess and requestError on this activity.
 */
public class LectureClassActivity extends Activity implements CourseQuestionInfoInterface {
    private ImageView leftImage, rightImage, iv_course_Image, iv_sign_arrow;
    public final static String flag = "lecture";
    /**
     * Filled from the server's class detail in LectureClassDetailAsyncTask.onPostExecute, unlike
     * public_Course, which comes from the launching intent; the settings screen and the sign
     * record page read this field.
     */
    private String publicCourse;
    private TextView title, class_member_sum, class_detail, class_manager, leftTextView, rightTextView, tv_minutes,
            cancle, deferClass, afterClass;
    private RelativeLayout titleLy, classInfo, sign_chat, sign_exam, sign_homework, sign_live, rl_sign_record,
            sign_class_record, rl_sign_classing, sign_after_class_bottom, sign_after_class, sign_ask, sign_call_name,
            rl_site_class, rl_net_class, rl_new_ask;
    private Dialog asyDialog;
    private MemberAdapter adapter;
    private MyGridView gridView;
    /**
     * course_Id comes from the intent, while courseId and courseClassId are taken from the server
     * detail; number is returned by the begin-class call and sent back when the class is ended or
     * deferred.
     */
    private String classId, courseId, courseName, className, course_Id, number, coursePic, public_Course, courseClassId;
    private LinearLayout sign_classing_bottom, ll_bottom_content, ll_start_class, ll_class_type, no_info_layout,
            jiazai_layout, load_fail_layout, sign_class_members;
    private Button load_fail_button;
    private ArrayList<MemberHeader> memberHeaders;
    private ArrayList<QuestionEntity> questionEntities;
    private Course_Question_List_Adapter questionAdapter;
    private View part_line;
    private CheckBox cb_sign;
    private WheelView minute_wheel_view;
    private ImageLoader imageLoader;
    private ScrollView lectureScroll;
    private CustomNewDialog classDialog, dialog, afterClassDialog;
    private DisplayImageOptions options;
    /**
     * isClassing becomes true when BeginClassTask succeeds and false when AfterClassTask reports
     * the class over; changeBottomState uses it to pick which bottom bar is shown.
     */
    private boolean isClassing = false;
    /**
     * Stays false for the automatic begin call made after each detail load, so no loading dialog
     * appears; the start-class dialog sets it to true before its own begin call.
     */
    private boolean isFirst = false;
    /**
     * Message code posted by sendCounterCompleted; the handler answers it by ending the class at
     * once.
     */
    public static final int COUNTER_COMPLETED = 1;
    private SignCounter counter;
    /**
     * teachTime is sent to the begin-class action; it starts as the parsed teachEndTime of the
     * class detail and is replaced by the wheel choice in minutes times 60.
     */
    private int teachTime, memberNum,totalpage;
    /**
     * Remaining class time as a string of seconds, written by BeginClassTask and overwritten by
     * AfterClassTask.
     */
    private String teachEndTime;
    /**
     * Sent to the begin-class action as 0 or 1; the start-class dialog resets it to 1 and the sign
     * checkbox keeps it in step afterwards.
     */
    private int needSignIn = 0;
    private SignCounterReceiver receiver;
    private PublicUtils pu;
    public CourseQuestionInfoInterface infoInterface;
    private ListView myListView;
    /**
     * Sent as the page argument of the question request; mHasLoadedOnce records whether the last
     * question callback succeeded and is passed into the next request.
     */
    private int page = 1;
    private boolean mHasLoadedOnce;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COUNTER_COMPLETED:
                    afterClassTask(0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructor_class_layout);
        pu = new PublicUtils(this);
        imageLoader = ImageLoader.getInstance();
        infoInterface=this;
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        // Must run before initView, because initView sets the title from className; requestData
        // comes after the views are bound, because the detail task shows and hides them.
        getIntentData();
        initView();
        initListener();
        requestData();
        registerSignCounterReceiver();
    }
	private void registerSignCounterReceiver() {
        // Listens for the same action string that SignCounterReceiver.onReceive checks; onDestroy
        // unregisters it.
        receiver = new SignCounterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIGN_TIME_TO_COMPLETE");
        registerReceiver(receiver, filter);
    }
    private void getIntentData() {
        // Extras are kept as strings; classId and course_Id are later parsed with Integer.parseInt
        // for the homework, exam and member screens, so they must hold integers.
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        course_Id = getIntent().getStringExtra("courseId");
        courseName=getIntent().getStringExtra("courseName");
        coursePic=getIntent().getStringExtra("pic");
        public_Course=getIntent().getStringExtra("publicCourse");
    }

    private void initView() {
        class_manager = (TextView) findViewById(R.id.tv_manager);
        sign_exam = (RelativeLayout) findViewById(R.id.rl_sign_exam);
        sign_live = (RelativeLayout) findViewById(R.id.rl_sign_live);
        sign_chat = (RelativeLayout) findViewById(R.id.rl_sign_chat);
        sign_ask = (RelativeLayout) findViewById(R.id.rl_sign_ask);
        sign_class_members = (LinearLayout) findViewById(R.id.ll_class_members);
        class_detail = (TextView) findViewById(R.id.class_detail_info);
        class_member_sum = (TextView) findViewById(R.id.tv_member_count);
        iv_course_Image = (ImageView) findViewById(R.id.iv_course_Image);
        sign_homework = (RelativeLayout) findViewById(R.id.rl_sign_homework);
        gridView = (MyGridView) findViewById(R.id.class_member_grid_view);
        lectureScroll = (ScrollView) findViewById(R.id.lectureScroll);
        sign_classing_bottom = (LinearLayout) findViewById(R.id.ll_sign_classing_bottom);
        sign_after_class_bottom = (RelativeLayout) findViewById(R.id.rl_after_class_bottom);
        rl_sign_classing = (RelativeLayout) findViewById(R.id.rl_sign_classing);
        ll_bottom_content = (LinearLayout) findViewById(R.id.ll_bottom_content);
        iv_sign_arrow = (ImageView) findViewById(R.id.iv_sign_arrow);
        ll_start_class = (LinearLayout) findViewById(R.id.ll_start_class);
        part_line = findViewById(R.id.part_line);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        rl_sign_record = (RelativeLayout) findViewById(R.id.rl_sign_record);
        sign_class_record = (RelativeLayout) findViewById(R.id.rl_sign_class_record);
        sign_after_class = (RelativeLayout) findViewById(R.id.rl_sign_after_class);
        sign_call_name = (RelativeLayout) findViewById(R.id.rl_sign_call_name);
        jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);
        rl_new_ask = (RelativeLayout) findViewById(R.id.sign_answer_question_layout);
        // The view is a MyListView but is kept as a plain ListView, since only ListView methods
        // are used on it here.
        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setDivider(getResources().getDrawable(R.color.bg_gray));    //设置分割线颜色
        myListView.setDividerHeight(1);    //分割线高
        myListView.setCacheColorHint(getResources().getColor(R.color.transparent));    //取消白色背景
        myListView.setSelector(R.color.transparent);    //去点击时换色
        classInfo = (RelativeLayout) findViewById(R.id.rl_class_info);
        title = (TextView) findViewById(R.id.title);
        titleLy = (RelativeLayout) findViewById(R.id.titleLy);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        // className comes from the intent, so the title shows before any server data arrives.
        title.setText(className);
        rightImage.setImageResource(R.drawable.iv_sign_right_set);
    }

    private void initListener() {
        rl_sign_record.setOnClickListener(recordListener);
        sign_class_record.setOnClickListener(recordListener);
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the detail load has set courseId, taps on the settings icon do nothing, so
                // Integer.valueOf below never sees an unset course id.
                if (TextUtils.isEmpty(courseId)) {
                    return;
                }
                Intent intent = new Intent(LectureClassActivity.this, OtherManageActivity.class);
                CourseClassBean bean = new CourseClassBean();
                bean.setClassName(className);
                bean.setClassNum(String.valueOf(memberNum));
                bean.setStatus(String.valueOf(1));
                // courseId comes from the server detail, while classId comes from the intent; both
                // must be integer strings for Integer.valueOf.
                bean.setCourseId(Integer.valueOf(courseId));
                bean.setPublicCourse(publicCourse);
                bean.setId(Integer.valueOf(classId));
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
        // Homework and exam open the same screen and differ only in workType, 1 for homework and 0
        // for exams.
        sign_homework.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LectureClassActivity.this, TeaCheckWorkActivity.class);
                intent.putExtra("courseId", Integer.parseInt(course_Id));
                intent.putExtra("classId", Integer.parseInt(classId));
                intent.putExtra("workType", 1);
                intent.putExtra("publicCourse", public_Course);
                startActivity(intent);
            }
        });
        sign_exam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LectureClassActivity.this, TeaCheckWorkActivity.class);
                intent.putExtra("courseId", Integer.parseInt(course_Id));
                intent.putExtra("classId", Integer.parseInt(classId));
                intent.putExtra("workType", 0);
                intent.putExtra("publicCourse", public_Course);
                startActivity(intent);
            }
        });
        class_manager.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LectureClassActivity.this, StudentManageActivity.class);
                intent.putExtra("courseId", Integer.parseInt(course_Id));
                intent.putExtra("classId", Integer.parseInt(classId));
                intent.putExtra("lecture", "lecture");
                intent.putExtra("publicCourse", public_Course);
                // Opened with request code 1; onActivityResult reloads the whole class detail when
                // this screen returns result 1000.
                startActivityForResult(intent, 1);
            }
        });
        // Live and chat open the same video screen with flag "online"; only the gotoLive or
        // gotoChat extra differs.
        sign_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LectureClassActivity.this, VideoViewPlayingActivity.class);
                intent.putExtra("flag", "online");   //在线课程
                intent.putExtra("treeid", course_Id);
                intent.putExtra("gotoLive", "live");
                intent.putExtra("tree_name", courseName);
                intent.putExtra("pic", coursePic);
                intent.putExtra("publicCourse", public_Course);
                startActivity(intent);
            }
        });
        sign_ask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LectureClassActivity.this, My_Question_Activity.class);
                startActivity(intent);
            }
        });
        sign_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LectureClassActivity.this, VideoViewPlayingActivity.class);
                intent.putExtra("flag", "online");   //在线课程
                intent.putExtra("treeid", course_Id);
                intent.putExtra("gotoChat", "chat");
                intent.putExtra("tree_name", courseName);
                intent.putExtra("pic", coursePic);
                intent.putExtra("publicCourse", public_Course);
                startActivity(intent);
            }
        });
        rl_sign_classing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A session can only be started when the last detail load returned at least one
                // member; otherwise a toast explains that there are no members.
                if (null != memberHeaders && memberHeaders.size() > 0) {
                    alertDialog();
                } else {
                    Toast.makeText(LectureClassActivity.this, "成员为零，不能发起上课", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sign_after_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                afterClassDialog();
            }
        });
        sign_call_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signCallName();
            }
        });
        ll_start_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bottom panel: the arrow points up while it is hidden and down while
                // it is shown, and showing it also scrolls the page to the bottom.
                if (ll_bottom_content.getVisibility() == View.VISIBLE) {
                    iv_sign_arrow.setImageResource(R.drawable.sign_arrow_up);
                    ll_bottom_content.setVisibility(View.GONE);
                } else {
                    iv_sign_arrow.setImageResource(R.drawable.sign_arrow_down);
                    ll_bottom_content.setVisibility(View.VISIBLE);
                    scrollBottom();
                }
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // questionEntities is emptied at the start of every detail load and replaced by
                // each question callback, so this check blocks clicks while no questions are
                // loaded.
                if (questionEntities.size() > 0) {
                    QuestionEntity questionEntity = questionEntities.get(position);
                    String questionId = questionEntity.getQuestionId();
                    String courseId = questionEntity.getCourseId();
                    String username = questionEntity.getUsername();
                    Intent i = new Intent(LectureClassActivity.this,
                            QuestionDetaiActivity.class);
                    i.putExtra("courseId", courseId);
                    i.putExtra("questionId", questionId);
                    i.putExtra("isCenter", public_Course);
                    i.putExtra("username", username);
                    // Opened with request code 1; a result of 1 makes onActivityResult refresh the
                    // question list.
                    startActivityForResult(i, 1);
                }
            }

        });

    }

    private void signCallName() {
        CourseClassBean bean = new CourseClassBean();
        // Uses the server's courseId, so this needs a finished detail load; it is reached from the
        // sign row and from confirming the start-class dialog with the sign box checked.
        bean.setCourseId(Integer.parseInt(courseId));
        bean.setId(Integer.parseInt(classId));
        bean.setClassName(className);
        Intent intent = new Intent(LectureClassActivity.this, SignManageActivityNew.class);
        intent.putExtra("bean", bean);
        startActivityForResult(intent, 1);
    }
    private void scrollBottom() {
        // Posting defers the scroll until after the panel that was just made visible has been laid
        // out, so the scroll reaches its real bottom.
        handler.post(new Runnable() {
            public void run() {
                lectureScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void afterClassDialog() {
        // A new dialog is built on each tap, and its three text views are stored in fields that
        // initAfterDialogListener then wires, so the two methods must run in this order.
        afterClassDialog = new CustomNewDialog(this, R.layout.sign_after_class_item);
        cancle = (TextView) afterClassDialog.findViewById(R.id.tv_cancle_class);
        deferClass = (TextView) afterClassDialog.findViewById(R.id.tv_defer_class);
        afterClass = (TextView) afterClassDialog.findViewById(R.id.tv_after_class);
        afterClassDialog.getWindow().setGravity(Gravity.BOTTOM);
        afterClassDialog.show();
        initAfterDialogListener();
    }

    /**
     * 初始化监听接听
     */
    private void initAfterDialogListener() {
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterClassDialog.isShowing()) {
                    afterClassDialog.cancel();
                }
            }
        });
        deferClass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterClassDialog.isShowing()) {
                    afterClassDialog.cancel();
                }
                // Asks the server to defer the end; when the answer carries a teachEndTime other
                // than "0", AfterClassTask adds 600 to the running countdown.
                afterClassTask(1);
            }
        });
        afterClass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterClassDialog.isShowing()) {
                    afterClassDialog.cancel();
                }
                // Ending the class goes through a second confirmation dialog rather than calling
                // the task directly.
                alertAfterClassDialog();
            }
        });
    }

    private void alertAfterClassDialog() {
        dialog = new CustomNewDialog(this);
        dialog.setMessage("确认立即下课？");
        // The right button confirms and ends the class with isDelay 0; the left button only closes
        // the dialog.
        dialog.setRightClick(new OnClickListener() {
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                afterClassTask(0);
            }
        });
        dialog.setLeftClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void afterClassTask(int isDelay) {
        // On API level 11 and above the task runs on the shared executor in Constants, otherwise
        // through execute; requestData and beginClasses follow the same pattern.
        if (Constants.API_LEVEL_11) {
            new AfterClassTask(isDelay).executeOnExecutor(Constants.exec, "");
        } else {
            new AfterClassTask(isDelay).execute("");
        }
    }

    private void requestData() {
        if (Constants.API_LEVEL_11) {
            new LectureClassDetailAsyncTask(this, classId).executeOnExecutor(Constants.exec, "");
        } else {
            new LectureClassDetailAsyncTask(this, classId).execute("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the statistics service; onPause reports the matching pause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result 1000 reloads the class detail, which also repeats the
        // begin-class call and the question load; result 1 only redraws the question list.
        if (requestCode == 1 && resultCode == 1000) {
            requestData();
        } else if (requestCode == 1 && resultCode == 1) {
            questionAdapter.notifyDataSetChanged();
        }
    }

	@Override
	public void requestSuccess(ArrayList<QuestionEntity> qEntities,
			int requestTotalpage, int isload_moren, boolean requestSuccess,
			ArrayList<HashMap<String, String>> typeHashMaps) {
      myListView.setVisibility(View.VISIBLE);
      // Kept and passed back into the next question request, together with the current list.
      mHasLoadedOnce=requestSuccess;
      totalpage=requestTotalpage;
      questionEntities = qEntities;
      rl_new_ask.setVisibility(View.VISIBLE);
      // For isload_moren 0 or 2 a new adapter is built over the new list; for other values the
      // list field is replaced but the list view keeps its current adapter.
      if (isload_moren == 0|| isload_moren == 2) {
          questionAdapter = new Course_Question_List_Adapter(this,questionEntities, "",imageLoader);
          myListView.setAdapter(questionAdapter);
      }
      // This refreshes the member grid adapter, not the question adapter.
      if (null != adapter) {
          adapter.notifyDataSetChanged();
      }
      // INVISIBLE keeps the question header's space in the layout when the list is empty, whereas
      // requestError removes it with GONE.
      if (questionEntities.size() == 0) {
          rl_new_ask.setVisibility(View.INVISIBLE);
      } else {
          rl_new_ask.setVisibility(View.VISIBLE);
      }
      load_fail_layout.setVisibility(View.GONE);
	}
	@Override
	public void requestError(String msg, String code) {
        // Codes 2001 and 2004 send the user to log in again through DialogUtil; any other code
        // shows the failure layout and its retry button; code must not be null.
        if (code.equals("2001") || code.equals("2004")) {
            DialogUtil.restartLogin(LectureClassActivity.this);
        } else {
            load_fail_layout.setVisibility(View.VISIBLE);
            load_fail_button.setVisibility(View.VISIBLE);
        }
        rl_new_ask.setVisibility(View.GONE);
	}
	private void getQuestionTask() {
		// Unlike the other tasks, this one always uses executeOnExecutor; it passes the server
		// courseId and courseClassId, the loading layout and this activity as the callback, with
		// the page number as a string.
		new Course_Question_Task(this,"Course_QuestionsList_Frament","", courseId,mHasLoadedOnce,questionEntities, 2,"",jiazai_layout,infoInterface,courseClassId).executeOnExecutor(Constants.exec, ""+page+"");
	}
    /**
     * Fetches the class detail on a background thread and records the outcome in flags read by
     * onPostExecute: isData for a parsed detail, isConnect when no network was available, and
     * isException when parsing failed.
     */
    public class LectureClassDetailAsyncTask extends AsyncTask<String, Integer, LectureClassDetail> {
        private String classId;
        private Context mContext;
        public boolean refresh = false;
        private String msg = null, code = null;
        private boolean isConnect = false, isData = false,
                isException = false, codeError = false;

        public LectureClassDetailAsyncTask(Context mContext, String classId) {
            this.classId = classId;
            this.mContext = mContext;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // doInBackground cannot touch views, so it publishes progress 1 and the loading layout
            // is shown here on the main thread.
            if (progress[0] == 1) {
                loadDialog();
            }
        }

        @Override
        protected LectureClassDetail doInBackground(String... strings) {
            publishProgress(1);
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                // A GET request with the user's id, tokens and device id from PublicUtils, plus
                // this task's classId and the intent's public_Course.
                String jsonData = new CCM_File_down_up()
                        .read_Json_NoThread(Constants.BASE_URL
                                + "getCourseClassInfoAction?&mid="
                                + pu.getUid()
                                + "&oauth_token="
                                + pu.getOauth_token()
                                + "&oauth_token_secret="
                                + pu.getOauth_token_secret()
                                + "&deviceId="
                                + pu.getImeiNum()
                                + "&classId=" + classId
                                + "&publicCourse=" + public_Course);
                if (!TextUtils.isEmpty(jsonData)) {
                    try {
                        ArrayList<QuestionEntity> list = new ArrayList<>();
                        // The response is decoded with Decrypt_Utils before it is parsed as JSON.
                        String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonData);
                        JSONObject json = new JSONObject(jsonStr);
                        code = json.getString("code");
                        msg = json.getString("msg");
                        // Only code "1000" with a data object yields a detail; any other code
                        // falls through to return null with no flag set, which ends in the empty
                        // layout.
                        if (code.equals("1000")) {
                            if (json.has("data")) {
                                JSONObject obj = json.getJSONObject("data");
                                LectureClassDetail detail = new LectureClassDetail();
                                detail.setClassName(obj.optString("className", ""));
                                detail.setUserId(obj.optString("userId", ""));
                                detail.setCourseId(obj.optString("courseId", ""));
                                detail.setPrice(obj.optString("price", ""));
                                detail.setClassDesc(obj.optString("classDesc", ""));
                                detail.setClassId(obj.optString("classId", ""));
                                detail.setIsTeach(obj.optInt("isTeach", -1));
                                // Defaults to "0" so that Integer.parseInt in onPostExecute gets a
                                // number when the field is missing.
                                detail.setTeachEndTime(obj.optString("teachEndTime", "0"));
                                detail.setSignInNumber(obj.optString("signInNumber", ""));
                                detail.setCourseImage(obj.optString("courseImage", ""));
                                detail.setMemberNum(obj.optInt("memberNum", 0));
                                detail.setPublicCourse(obj.optString("publicCourse", ""));
                                // getJSONArray throws when memberList is missing, which is caught
                                // below and shown as a load failure; an empty array leaves the
                                // detail's member list unset.
                                JSONArray arrayData = obj.getJSONArray("memberList");
                                ArrayList<MemberHeader> members = new ArrayList<>();
                                if (arrayData.length() > 0) {
                                    for (int i = 0; i < arrayData.length(); i++) {
                                        MemberHeader member = new MemberHeader();
                                        JSONObject mObj = arrayData.getJSONObject(i);
                                        member.setId(mObj.optString("id", ""));
                                        member.setNickName(mObj.optString("nickName", ""));
                                        member.setUserFace(mObj.optString("userFace", ""));
                                        members.add(member);
                                    }
                                    detail.setMemberList(members);
                                }
                                isData = true;
                                return detail;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isException = true;
                    }
                } else {
                    // An empty response leaves every flag false, so onPostExecute shows the
                    // empty-data layout.
                    isData = false;
                }
            } else {
                // No network sets isConnect, which onPostExecute shows as a load failure.
                isConnect = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(LectureClassDetail classDetails) {
            super.onPostExecute(classDetails);
    	// Reset before any branch so that question clicks are ignored until the question task
    	// delivers a new list.
    	questionEntities = new ArrayList<>();
            if (isData) {
                visibleData();
                publicCourse = classDetails.getPublicCourse();
                courseId=classDetails.getCourseId();
                courseClassId=classDetails.getClassId();
                memberHeaders = classDetails.getMemberList();
                memberNum = classDetails.getMemberNum();
                // The detail's teachEndTime becomes the default teachTime sent by the begin-class
                // call below.
                teachTime=Integer.parseInt(classDetails.getTeachEndTime());
                class_member_sum.setText(String.valueOf(classDetails.getMemberNum()) + "人");
                imageLoader.displayImage(classDetails.getCourseImage(), iv_course_Image, options);
                if (!TextUtils.isEmpty(classDetails.getClassDesc())) {
                    classInfo.setVisibility(View.VISIBLE);
                    class_detail.setText(classDetails.getClassDesc());
                    part_line.setVisibility(View.VISIBLE);
                } else {
                    classInfo.setVisibility(View.GONE);
                    part_line.setVisibility(View.GONE);
                }
                if (null != memberHeaders && memberHeaders.size() > 0) {
                    // The grid adapter is created on the first load with members; later loads hand
                    // it the new list and notify it.
                    if (null == adapter) {
                        adapter = new MemberAdapter(LectureClassActivity.this, memberHeaders);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.setMemberHeaders(classDetails.getMemberList());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Each successful load posts the begin-class action; with isFirst false no dialog
                // is shown, and the result decides which bottom bar appears.
                beginClasses();
                getQuestionTask();
            } else if (isConnect) {
                netWorkLoadFail();
            } else if (isException) {
                netWorkLoadFail();
            } else {
                noData();
            }
        }
    }

    /**
     * 对应数据加载布局显示
     */
    private void loadDialog() {
        // Each of these four helpers leaves exactly one of the loading, failure, empty and content
        // containers visible.
        jiazai_layout.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);
        no_info_layout.setVisibility(View.GONE);
        lectureScroll.setVisibility(View.GONE);
    }

    /**
     * 数据显示
     */
    private void visibleData() {
        lectureScroll.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);
        no_info_layout.setVisibility(View.GONE);
        jiazai_layout.setVisibility(View.GONE);
    }

    /**
     * 网络异常布局显示
     */
    private void netWorkLoadFail() {
        load_fail_layout.setVisibility(View.VISIBLE);
        jiazai_layout.setVisibility(View.GONE);
        no_info_layout.setVisibility(View.GONE);
        lectureScroll.setVisibility(View.GONE);
    }

    /**
     * 数据为空布局显示
     */
    private void noData() {
        no_info_layout.setVisibility(View.VISIBLE);
        jiazai_layout.setVisibility(View.GONE);
        load_fail_layout.setVisibility(View.GONE);
        lectureScroll.setVisibility(View.GONE);
    }

    private void alertDialog() {
        // Order matters: initDialogView creates the dialog and finds its views, which
        // initDialogData and initDialogListener then use.
        initDialogView();
        initDialogData();
        initDialogListener();
    }

    /**
     * 初始化弹出框显示控件
     */
    private void initDialogView() {
        classDialog = new CustomNewDialog(this, R.layout.dlg_class_sign_view);
        cb_sign = (CheckBox) classDialog.findViewById(R.id.cb_sign);
        leftTextView = (TextView) classDialog.findViewById(R.id.leftTextView);
        rightTextView = (TextView) classDialog.findViewById(R.id.rightTextView);
        rl_site_class = (RelativeLayout) classDialog.findViewById(R.id.rl_site_class);
        ll_class_type = (LinearLayout) classDialog.findViewById(R.id.ll_class_type);
        rl_net_class = (RelativeLayout) classDialog.findViewById(R.id.rl_net_class);
        minute_wheel_view = (WheelView) classDialog.findViewById(R.id.sign_wheelView);
        // The checkbox listener is attached later in initDialogListener, so setChecked does not
        // reach it and needSignIn is set to 1 by hand to match.
        cb_sign.setChecked(true);
        needSignIn = 1;
        classDialog.show();
    }

    /**
     * 初始化控件数据
     */
    private void initDialogData() {
        minute_wheel_view.setWheelAdapter(new ArrayWheelAdapter<String>(this));
        // Three rows are visible; the data holds 40 entries from 5 to 200 minutes in steps of 5,
        // and index 8 selects the ninth, 9 × 5 = 45 minutes.
        minute_wheel_view.setWheelSize(3);
        minute_wheel_view.setSkin(WheelView.Skin.Common);
        minute_wheel_view.setWheelData(createArrays());
        minute_wheel_view.setSelection(8);
        // Classing type 1 is the on-site class; the dialog opens with it selected.
        pu.setClassingType(1);      //肯定是上现场课,默认状态
    }

    /**
     * 初始化监听事件
     */
    private void initDialogListener() {
        minute_wheel_view.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                String string = createArrays().get(position);
                // Drops the last two characters of the label and parses the rest, e.g. "45分钟"
                // gives 45, and teachTime becomes 45 × 60 = 2700 seconds.
                int time = Integer.parseInt(string.substring(0, string.length() - 2));
                teachTime = time * 60;
            }
        });
        leftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                classDialog.cancel();
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, opens the roll-call screen if the sign box is
                // checked, and sets isFirst so BeginClassTask shows its loading dialog.
                if (classDialog.isShowing()) {
                    classDialog.cancel();
                }
                if (cb_sign.isChecked()) {
                    signCallName();        // 开始尝试性点名
                }
                isFirst = true;
                beginClasses();
            }
        });
        rl_site_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is on-site and type 2 is online; the value is stored in PublicUtils, read
                // back, and the highlighted half of the switch follows it.
                pu.setClassingType(1);
                if (pu.getClassingType() == 1) {
                    ll_class_type.setBackgroundResource(R.drawable.round_padding_dialog);
                    rl_site_class.setBackgroundResource(R.drawable.round_left_gray_corner);
                    rl_net_class.setBackgroundResource(R.drawable.round_sign_white);
                }
            }
        });
        rl_net_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pu.setClassingType(2);
                if (pu.getClassingType() == 2) {
                    ll_class_type.setBackgroundResource(R.drawable.round_padding_dialog);
                    rl_net_class.setBackgroundResource(R.drawable.round_right_gray_corner);
                    rl_site_class.setBackgroundResource(R.drawable.round_sign_white);
                }
            }
        });

        cb_sign.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps needSignIn at 1 or 0 to match the box, which BeginClassTask sends to the
                // server, and swaps the box image.
                if (isChecked) {
                    needSignIn = 1;
                    cb_sign.setBackgroundResource(R.drawable.iv_sign_checked);
                } else {
                    needSignIn = 0;
                    cb_sign.setBackgroundResource(R.drawable.iv_sign_unchecked);
                }
            }
        });
    }
    public class SignCounterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared ignoring case; on a match the handler is asked to end the
            // class and the running counter is cancelled.
            if ("android.intent.action.SIGN_TIME_TO_COMPLETE".equalsIgnoreCase(action)) {
                sendCounterCompleted();
                destroyCounter();
            }
        }
    }

    /**
     * 生成 5-200 分钟的 ArrayList
     */
    private ArrayList<String> createArrays() {
        // Produces 40 labels from "5分钟" to "200分钟"; the wheel listener recomputes this list to
        // look up the chosen label.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 5; i <= 200; i += 5) {
            list.add(i + "分钟");
        }
        return list;
    }

    private void beginClasses() {
        if (Constants.API_LEVEL_11) {
            // classId is passed as the task argument, but doInBackground reads the activity's
            // classId field.
            new BeginClassTask().executeOnExecutor(Constants.exec, classId);
        } else {
            new BeginClassTask().execute(classId);
        }
    }

    private void changeBottomState() {
        // Shows the end-class bar during a session and the start-class bar otherwise; exactly one
        // of the two is visible.
        if (isClassing) {
            sign_classing_bottom.setVisibility(View.GONE);
            sign_after_class_bottom.setVisibility(View.VISIBLE);
        } else {
            sign_after_class_bottom.setVisibility(View.GONE);
            sign_classing_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void counterStart(long time) {
        // Cancels any existing counter first so only one countdown updates tv_minutes; the new
        // counter runs for the given milliseconds with 1000 ms ticks.
        destroyCounter();
        counter = new SignCounter(this, tv_minutes, time, 1000);
        counter.start();
    }

    private void counterFinish() {
        // With no counter yet, a toast asks the user to re-enter the screen while the network
        // works.
        if (null != counter) {
            counter.onFinish();
        } else {
            PublicUtils.makeToast(this, "请在网络通畅时,重新进入...");
        }
    }

    private void sendCounterCompleted() {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = COUNTER_COMPLETED;
        handler.sendMessage(msg);
    }

    public void destroyCounter() {
        if (null != counter) {
            // Only cancels; the field keeps the counter, so AfterClassTask can still read it.
            counter.cancel();
        }
    }

    /**
     * 前往签到记录页面
     */
    private OnClickListener recordListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both record rows share this listener, which sends the server courseId and
            // publicCourse along with the intent's classId.
            Intent intent = new Intent(LectureClassActivity.this, SignClassRecordActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("courseId", courseId);
            intent.putExtra("publicCourse", publicCourse);
            startActivity(intent);
        }
    };

    /**
     * 销毁时取消倒计时并注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown and unregisters the receiver; nulling receiver stops a second
        // unregister call.
        destroyCounter();
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Posts the begin-class action; on success stores the session number and the remaining
     * seconds, then starts the countdown.
     */
    private class BeginClassTask extends AsyncTask<String, Integer, Boolean> {
    	public BeginClassTask(){
    		
    	}
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The loading dialog appears only for a start confirmed in the dialog, not for the
            // automatic call made after a detail load.
            if (progress[0] == 1 && isFirst) {
                asyDialog = MyPublicDialog.createLoadingDialog(LectureClassActivity.this);
                asyDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            publishProgress(1);
            try {
                // Sends the classing type from PublicUtils, needSignIn, teachTime and the
                // activity's classId.
                String jsonStrDes = new CCM_File_down_up().beginClassPostAction(pu.getUid(), pu.getOauth_token(), pu.getOauth_token_secret(), pu.getImeiNum(), pu.getClassingType(), needSignIn, teachTime, classId);
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    // Success needs code "1000" and a non-empty data string; code "1000" without a
                    // data key, an empty response or any exception all return false.
                    if (code.equals("1000")) {
                        if (jsonO.has("data")) {
                            String jsonDec = jsonO.getString("data");
                            if (!TextUtils.isEmpty(jsonDec)) {
                                JSONObject obj = new JSONObject(jsonDec);
                                number = obj.optString("number", "");
                                teachEndTime = obj.optString("teachEndTime", "");                //上课剩余时间 秒
                                flag = true;
                            } else {
                                flag = false;
                            }
                        }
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
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Skips all view work when the activity is already finishing.
            if (!isFinishing()) {
                if (null != asyDialog && asyDialog.isShowing()) {
                    asyDialog.cancel();
                }
                jiazai_layout.setVisibility(View.GONE);
                if (aBoolean) {
                    if (null != classDialog) {
                        classDialog.cancel();
                    }
                    isClassing = true;     //开始上课标志
                    // teachEndTime is in seconds, so "1800" becomes 1,800,000 ms; a non-numeric
                    // value makes Long.parseLong throw.
                    long millTime = Long.parseLong(teachEndTime) * 1000;
                    counterStart(millTime);
                }
                // Runs for both outcomes; a failed begin leaves isClassing as it was.
                changeBottomState();
            }
        }
    }

    /**
     * Posts the end-class action with isDelay 0 to end now or 1 to defer, sending the session
     * number from BeginClassTask; success and delay record which kind of answer came back.
     */
    public class AfterClassTask extends AsyncTask<String, Integer, Boolean> {
        private String msg, code;
        private int isDelay = 0;
        private boolean delay = false, success = false, isConnect = false;

        public AfterClassTask(int isDelay) {
            this.isDelay = isDelay;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progress[0] == 1) {
                asyDialog = MyPublicDialog.createLoadingDialog(LectureClassActivity.this);
                asyDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            // The loading dialog is shown on every run, and onPostExecute closes it.
            publishProgress(1);
            try {
                if (NetworkUtil.isNetworkAvailable(LectureClassActivity.this)) {
                    String jsonData = new CCM_File_down_up().endClassPostAction(pu.getUid(),
                            pu.getOauth_token(), pu.getOauth_token_secret(),
                            pu.getImeiNum(), classId, isDelay, number);
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonData);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    if (code.equals("1000")) {
                        if (jsonO.has("data")) {
                            String jsonDec = jsonO.getString("data");
                            if (!TextUtils.isEmpty(jsonDec)) {
                                JSONObject obj = new JSONObject(jsonDec);
                                // A missing teachEndTime defaults to "-1", which counts as a
                                // deferral rather than an end.
                                teachEndTime = obj.optString("teachEndTime", "-1");
                                // "0" means the class has ended; any other value means it goes on,
                                // and both cases return true.
                                if (TextUtils.equals(teachEndTime, "0")) {
                                    flag = true;
                                    success = true;
                                } else {
                                    delay = true;
                                    flag = true;
                                }
                            }
                        }
                    } else {
                        flag = false;
                    }
                } else {
                    // Without a network only isConnect is set, which onPostExecute shows as a
                    // toast.
                    isConnect = true;
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (asyDialog.isShowing()) {
                asyDialog.cancel();
            }
            if (aBoolean) {
                // The end of a class resets isClassing, stops the countdown and swaps the bottom
                // bars directly instead of calling changeBottomState.
                if (success) {
                    isClassing = false;
                    destroyCounter();
                    sign_after_class_bottom.setVisibility(View.GONE);
                    sign_classing_bottom.setVisibility(View.VISIBLE);
                } else if (delay) {
                    // The counter's current time plus 600, times 1000, e.g. 120 becomes 720,000
                    // ms, and the countdown restarts from there.
                    long currentTime = (counter.getCurrentTime() + 600) * 1000;
                    destroyCounter();
                    counterStart(currentTime);
                }
            } else if (isConnect) {
                Toast.makeText(LectureClassActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                // Server refusals and parse failures are only logged with the server's message;
                // the screen is left unchanged.
                Log.i("test", "立即下课返回数据：" + msg);
            }
        }
    }
}
