/*
 * Shows a course catalogue as an expandable list of chapters and items, under a header with course
 * details, teachers, a service pager and a class picker. CourseCatalogueAsyncTask loads the
 * chapter tree into groupList and childList. Only on success does it start
 * CourseParticularsAsyncTask, which fills the header, restores the last opened item and reports
 * the details to the host. The host VideoViewPlayingActivity is reached through Handler messages
 * in both directions. A tapped item passes login, free, joined and coin-exchange checks before it
 * plays; the coin path fetches the balance, asks for confirmation and calls the exchange endpoint.
 * A receiver registered in onCreate reloads the list or moves the highlight.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.adapter.CourseDetailServiceAdapter;
import com.coder.kzxt.entity.ClassList;
import com.coder.kzxt.entity.ServiceListBean;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PlayVideoServer;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.HorizontalListView;
import com.coder.kzxt.views.ScrollHeaderListView;
import com.coder.kzxt.views.SelectClassPopuWindow;
import com.coder.wyzc.activity.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle order matters here. onAttach takes the host's handler and preferences, onCreate reads
 * the arguments and registers the receiver, and onCreateView builds the views and starts the first
 * catalogue load. Every background task writes into the fields declared below, so the two loaders
 * and the adapters share one set of state.
 */
public class Course_Catalogue_Fragment extends BaseFragment {
    private PublicUtils pu;
    private ScrollHeaderListView course_catalogue_list;
    private View headView;
    private Course_Catalougue_ListAdapter adapter;

    private LinearLayout jiazai_layout;
    private LinearLayout load_fail_layout;
    private Button load_fail_button;
    private String tree_name;
    private String treeid;
    private String treepicture;
    /**
     * Sent as the publicCourse parameter of both the catalogue and details requests and passed to
     * CourseDetailServiceAdapter. It stays empty unless the arguments carry a publicCourse value.
     */
    private String iscenter = "";
    /**
     * Class id sent as classid by the catalogue request. Each CourseCatalogueAsyncTask constructor
     * overwrites it, so the most recently created task decides what later retries and broadcast
     * reloads send.
     */
    private String classId = "";
    /**
     * Set to true by the details task when the catalogue has no groups and then carried in the
     * bundle of later catalogue messages. Nothing in this class sets it back to false.
     */
    private boolean groupSize = false;
    /**
     * Filled from each details response. The item adapter and the tap handler compare it with "1"
     * and "0" to choose badges and access, so it stays empty until the first details load
     * finishes.
     */
    private String isJoinStudy = "";
    private Bundle args;
    private View v;
    /**
     * The host activity's handler, taken in onAttach. It receives the catalogue (what 1), the
     * course details (what 8) and play requests (what 3), and onDestroy sets it to null.
     */
    private Handler handler;
    /**
     * Given to the host activity in onAttach. A message with what 8 carries a group index in arg1
     * and a child index in arg2, and refreshList highlights that item.
     */
    private Handler refresh_List_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    refreshList(msg.arg1, msg.arg2);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    private RelativeLayout classChoiceLayout;
    private TextView lesson_name;
    /**
     * Class id sent with the details request. refresh() empties it, a pick in the class popup sets
     * it, and every successful details response overwrites it with the server's courseClassId.
     */
    private String courseClassId;
    private SelectClassPopuWindow selectClassPopuWindow;
    private List<ClassList> classList;
    /**
     * Index into classList of the class picked in the popup, or -1 before any pick. After a reload
     * it decides which class name the label shows.
     */
    private int po = -1;
    /**
     * Handed to SelectClassPopuWindow on every open; it turns false after the first item tap in
     * the popup.
     */
    private Boolean isFirst = true;
    private LinearLayout serviceLayout;
    private ViewPager serviceViewPager;
    private LinearLayout viewGroup;
    /**
     * Page indicator dots, one per service. setServiceLayout rebuilds them and
     * MyOnPageChangeListener recolours them.
     */
    private ImageView[] imageViewpoints;
    private TextView courseName;
    private TextView courseNumber;
    private TextView introduceSwitch;
    private TextView courseIntroduce;
    private TextView teacherNumber;
    private HorizontalListView teacherListView;
    private TeacherListAdapter teacherListAdapter;
    /**
     * Teacher maps (id, teacherName, teacherImage) shown in the header strip. The details task
     * refills this list in place, so TeacherListAdapter keeps reading the same object.
     */
    ArrayList<HashMap<String, String>> teacherList = new ArrayList<HashMap<String, String>>();
    private String isTeacher;
    private String signInNumber;
    private String signInStatus;
    /**
     * Also refilled in place by the details task (clear, then addAll). setServiceLayout reads its
     * size to build the dots and the pager.
     */
    private List<ServiceListBean> serviceList = new ArrayList<ServiceListBean>();
    private boolean isShowPrice = true;
    /**
     * The host's preferences. Keys formed as treeid plus "last_tid" and treeid plus "last_id" are
     * read to restore the item last opened for this course.
     */
    private SharedPreferences recordSp;
    private String serverTime;
    /**
     * Blocks a second coin-balance request while one is running. A tap sets it false; it returns
     * to true when the balance request fails or the coin dialog closes.
     */
    private boolean buyIsClick = true;
    /**
     * Blocks a second exchange request from repeated taps on the confirm button; PayCoinAsyncTask
     * or the cancel button sets it back to true.
     */
    private boolean isExchange = true;
    /**
     * Set on the background thread from the catalogue response and passed to VrVideoActivity. The
     * details task keeps its own shareUrl, and that one goes into the what-8 bundle instead.
     */
    private String shareUrl;

    /**
     * 下拉列表
     */
    private ArrayList<HashMap<String, String>> groupList;
    /**
     * childList.get(i) holds the items of groupList.get(i). The catalogue task adds an empty list
     * for a group with no video array, so the two lists always have the same length.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> childList;

    /**
     * 重新加载课程目录
     */
    public void refresh() {
        // Does nothing until treeid is known. Emptying courseClassId first makes the next details
        // request send an empty classid, so the class chosen by the server comes back.
        if (!TextUtils.isEmpty(treeid)) {
            courseClassId = "";
            new CourseCatalogueAsyncTask(classId).executeOnExecutor(Constants.exec, treeid);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pu = new PublicUtils(getActivity());
        groupList = new ArrayList<HashMap<String, String>>();
        childList = new ArrayList<ArrayList<HashMap<String, String>>>();
        teacherListData = new ArrayList<UserInfo>();
        args = getArguments();
        // Without arguments each value falls back to an empty string. With arguments, a missing
        // key gives null instead, which then ends up in the request URLs as text.
        treeid = args != null ? args.getString("treeid") : "";
        tree_name = args != null ? args.getString("tree_name") : "";
        treepicture = args != null ? args.getString("treepicture") : "";
        // classId and courseClassId start from the same argument. After that, classId follows the
        // catalogue tasks, while courseClassId follows details responses and class picks.
        classId = args != null ? args.getString("courseClassId") : "";
        courseClassId = args != null ? args.getString("courseClassId") : "";
        if (args != null && args.getString("publicCourse") != null) {
            iscenter = args.getString("publicCourse");
        }
        // Resets the class index that is sent with messages 1 and 8 until a pick or a matching
        // courseClassId changes it.
        selectClassPosition = 0;
        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // whole life of the fragment and not only while its view exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.coder.WYZC.activity.refreshdata");
        intentFilter.addAction("com.coder.WYZC.activity.refreshvrlist");
        myBroadcast = new MyBroadcastReciver();
        getActivity().registerReceiver(myBroadcast, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built once and cached in v. When the view is recreated, the same tree
        // is returned and the catalogue is not fetched again, but the listeners below are set
        // again each time.
        if (v == null) {
            v = inflater.inflate(R.layout.course_catalogue_frament, container, false);
            jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
            load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
            load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
            course_catalogue_list = (ScrollHeaderListView) v.findViewById(R.id.course_catalogue_list);
            adapter = new Course_Catalougue_ListAdapter();
            headView = View.inflate(getActivity(), R.layout.header_course_catalogue, null);
            serviceLayout = (LinearLayout) headView.findViewById(R.id.serviceLayout);
            serviceViewPager = (ViewPager) headView.findViewById(R.id.servivceViewPager);
            viewGroup = (LinearLayout) headView.findViewById(R.id.viewGroup);
            classChoiceLayout = (RelativeLayout) headView.findViewById(R.id.choose_class);
            // The class picker stays inert until a details load finishes and makes it clickable;
            // each catalogue load makes it inert again through publishProgress.
            classChoiceLayout.setClickable(false);
            courseName = (TextView) headView.findViewById(R.id.courseName);
            courseNumber = (TextView) headView.findViewById(R.id.courseNumber);
            courseIntroduce = (TextView) headView.findViewById(R.id.courseIntroduce);
            introduceSwitch = (TextView) headView.findViewById(R.id.introduceSwitch);
            teacherNumber = (TextView) headView.findViewById(R.id.teacherNumber);
            lesson_name = (TextView) headView.findViewById(R.id.lesson_name);
            teacherListView = (HorizontalListView) headView.findViewById(R.id.teacherListView);
            teacherListAdapter = new TeacherListAdapter();
            teacherListView.setAdapter(teacherListAdapter);
            // First load of the catalogue. Its success chains the details load, so one call here
            // fills both the list and the header.
            new CourseCatalogueAsyncTask(classId).executeOnExecutor(Constants.exec, treeid);
        }
        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failure: hides the failure view and repeats the catalogue load
                // with the current classId, which chains the details load again.
                load_fail_layout.setVisibility(View.GONE);
                new CourseCatalogueAsyncTask(classId).executeOnExecutor(Constants.exec, treeid);
            }
        });
        introduceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the introduction text and swaps the label and arrow. When the details
                // response has no introduction, the whole switch is hidden instead.
                if (courseIntroduce.getVisibility() == View.VISIBLE) {
                    courseIntroduce.setVisibility(View.GONE);
                    introduceSwitch.setText(getResources().getString(R.string.course_introduce));
                    introduceSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_small, 0);
                } else {
                    introduceSwitch.setText(getResources().getString(R.string.upclose));
                    courseIntroduce.setVisibility(View.VISIBLE);
                    introduceSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_small, 0);
                }
            }
        });
        classChoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only while pu.getIsJoin() is not "1". The details task passes
                // isJoinStudy to pu.setIsJoin before it makes the picker clickable.
                if (!pu.getIsJoin().equals("1")) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);
                    TextView textDismiss = (TextView) view.findViewById(R.id.dismiss_popuwindow);
                    ListView listView = (ListView) view.findViewById(R.id.listview);
                    selectClassPopuWindow = new SelectClassPopuWindow(getActivity(), view, listView, classList, po, courseClassId, isFirst);
                    selectClassPopuWindow.showAtLocation((View) getActivity().findViewById(R.id.popu_window), Gravity.BOTTOM, 0, 0);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // With a single class a tap only records it and closes the popup. With
                            // several classes, tapping the current one closes the popup and resets
                            // the label. Tapping another one stores it in po and courseClassId and
                            // reloads the catalogue for it, and that reload then refreshes the
                            // details. Example: classes A and B with po 0; tapping B sets po to 1
                            // and loads B.
                            selectClassPosition = position;
                            if (classList.size() == 1) {
                                po = position;
                                selectClassPopuWindow.dismiss();
                            } else {
                                if (po == position) {
                                    selectClassPopuWindow.dismiss();
                                    lesson_name.setText(classList.get(position).getClassName());
                                } else {
                                    po = position;
                                    courseClassId = classList.get(position).getId();
                                    new CourseCatalogueAsyncTask(classList.get(position).getId()).executeOnExecutor(Constants.exec, treeid);
                                    lesson_name.setText(classList.get(position).getClassName());
                                    selectClassPopuWindow.dismiss();
                                }
                            }
                            // Any tap clears isFirst, so later popups are built with false.
                            isFirst = false;
                        }
                    });
                    textDismiss.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectClassPopuWindow.dismiss();
                        }
                    });
                }
            }
        });
        // A cached v can still be attached to the container of an earlier view. Detaching it first
        // avoids returning a view that already has a parent.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    protected void lazyLoad() {
        // Only sets isPrepared; this override starts no loading, since onCreateView does that.
        // isVisible is inherited rather than declared here.
        if (!isPrepared && isVisible && !mHasLoadedOnce) {
            isPrepared = true;
        }
    }

    VideoViewPlayingActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to VideoViewPlayingActivity; any other host throws
        // ClassCastException here.
        mActivity = (VideoViewPlayingActivity) activity;
        handler = mActivity.getHandler();
        recordSp = mActivity.getSp();
        // The fragment keeps the host's handler for its outgoing messages and hands
        // refresh_List_Handler to the host, whose what-8 messages then call refreshList.
        mActivity.setHandler(refresh_List_Handler);
    }

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    /**
     * Loads the chapter tree into gList and cLists, which belong to the task. They replace
     * groupList and childList only on success, so a failed load leaves the previous catalogue in
     * place.
     */
    private class CourseCatalogueAsyncTask extends AsyncTask<String, Integer, Boolean> {
        String code = "";
        private ArrayList<HashMap<String, String>> gList = new ArrayList<HashMap<String, String>>();
        private ArrayList<ArrayList<HashMap<String, String>>> cLists = new ArrayList<ArrayList<HashMap<String, String>>>();

        /**
         * Writes the outer classId as a side effect. Creating the task is therefore what changes
         * the class used by later retries and broadcast reloads.
         */
        public CourseCatalogueAsyncTask(String classid) {
            classId = classid;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Shows the loading layout and disables the class picker on the UI thread before the
            // blocking request starts.
            publishProgress(1);
            boolean flag;
            try {
                CCM_File_down_up read_Json = new CCM_File_down_up();
                String jsonStrDes = "";
                // Blocking request made on the executor thread. The type parameter lists the item
                // kinds requested and classid comes from the outer classId.
                jsonStrDes = read_Json.read_Json_NoThread(Constants.BASE_URL + "getTreeVideoAction?treeid=" + params[0] + "&type=video_text_document_practice_url_vr&mid=" + String.valueOf(pu.getUid()) + "&publicCourse=" + iscenter + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&classid=" + classId);
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // The body is decoded with Decrypt_Utils before JSON parsing. An empty body
                    // counts as failure, and any parse exception falls into the catch.
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    code = jsonO.getString("code");
                    Log.v("catalogue", "classid" + classId);
                    jsonO.getString("msg");
                    // Success needs code 1000 and a data member. code is kept in a field so that
                    // onPostExecute can check it for 2001 and 2004 even when the load failed.
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonDec);
                        // getString throws when shareUrl is missing, which sends the whole load to
                        // the catch as a failure.
                        shareUrl = jsonObject.getString("shareUrl");
                        if (jsonObject.has("data")) {
                            String dataString = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(dataString);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each group map holds tid (the chapter id), taskname (its title)
                                // and randid (its sort value); groupMap is added before its
                                // children so the indexes match.
                                HashMap<String, String> groupMap = new HashMap<String, String>();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String tid = jsonObject2.getString("id");
                                String taskname = jsonObject2.getString("title");
                                String randid = jsonObject2.getString("sort");
                                groupMap.put("tid", tid);
                                groupMap.put("taskname", taskname);
                                groupMap.put("randid", randid);
                                gList.add(groupMap);
                                if (jsonObject2.has("video")) {
                                    ArrayList<HashMap<String, String>> videosList = new ArrayList<HashMap<String, String>>();
                                    String stringvideos = jsonObject2.getString("video");
                                    JSONArray jsonArray_content = new JSONArray(stringvideos);
                                    for (int j = 0; j < jsonArray_content.length(); j++) {
                                        // Each child copies tid, randid and taskname from its
                                        // group, so one map describes an item on its own. mediaUri
                                        // is stored as url_content, number as sort and friendTm as
                                        // factDuration.
                                        HashMap<String, String> childMap = new HashMap<String, String>();
                                        JSONObject jsonObject3 = jsonArray_content
                                                .getJSONObject(j);
                                        String id = jsonObject3.getString("id");
                                        String free = jsonObject3.getString("free");
                                        String isGoldBuy = jsonObject3.getString("isGoldBuy");
                                        String supportGoldBuy = jsonObject3
                                                .getString("supportGoldBuy");
                                        String needGoldNum = jsonObject3.getString("needGoldNum");
                                        String sort = jsonObject3.getString("number");
                                        String name = jsonObject3.getString("title");
                                        String url_content = jsonObject3.getString("mediaUri");
                                        String status = jsonObject3.getString("status");
                                        String type = jsonObject3.getString("type");
                                        String coverImage = jsonObject3.getString("coverImage");
                                        String factDuration = jsonObject3.getString("friendTm");// 课程时间
                                        String mediaId = jsonObject3.getString("mediaId");
                                        childMap.put("id", id);
                                        childMap.put("tid", tid);
                                        childMap.put("randid", randid);
                                        childMap.put("sort", sort);
                                        childMap.put("free", free);
                                        childMap.put("isGoldBuy", isGoldBuy);
                                        childMap.put("supportGoldBuy", supportGoldBuy);
                                        childMap.put("needGoldNum", needGoldNum);
                                        childMap.put("taskname", taskname);
                                        childMap.put("type", type);
                                        childMap.put("name", name);
                                        childMap.put("mediaId", mediaId);
                                        childMap.put("url_content", url_content);
                                        childMap.put("status", status);
                                        childMap.put("factDuration", factDuration);
                                        // last_location is the highlight flag the item adapter
                                        // reads. Every item starts at "0" until the details task
                                        // or refreshList sets one item to "1".
                                        childMap.put("last_location", "0");
                                        childMap.put("coverImage", coverImage);
                                        videosList.add(childMap);
                                    }
                                    cLists.add(videosList);
                                } else {
                                    // An empty list keeps childList aligned index by index with
                                    // groupList for a group without a video array.
                                    cLists.add(new ArrayList<HashMap<String, String>>());
                                }
                            }
                        }
                        // A data object without an inner data array still counts as success and
                        // yields an empty catalogue.
                        flag = true;
                    } else {
                        flag = false;
                    }

                } else {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1) {
                jiazai_layout.setVisibility(View.VISIBLE);
                classChoiceLayout.setClickable(false);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A null activity means the fragment was detached while the request ran, so the result
            // is dropped.
            if (getActivity() != null) {
                if (result) {
                    // The field references are swapped rather than the contents. The adapter reads
                    // the fields on each call, so it sees the new lists on the next notify.
                    groupList = gList;
                    childList = cLists;
                    Message sendmsg = new Message();
                    sendmsg.what = 1;
                    Bundle bundle = new Bundle();
                    // Groups and children travel as a two-element raw list under videolist, with
                    // groups at index 0 and children at index 1.
                    ArrayList list2 = new ArrayList();
                    list2.add(groupList);
                    list2.add(childList);
                    bundle.putParcelableArrayList("videolist", list2);
                    // tid_location and id_location still hold the position restored by the
                    // previous details load, or 0 on the first load, because the details task that
                    // recomputes them runs after this message.
                    bundle.putInt("groupPosition", tid_location);
                    bundle.putInt("childPosition", id_location);
                    bundle.putBoolean("groupSize", groupSize);
                    bundle.putInt("selectClassPosition", selectClassPosition);
                    sendmsg.setData(bundle);
                    handler.sendMessage(sendmsg);
                    mHasLoadedOnce = true;
                    // Details load only after a catalogue success, so the details code can index
                    // groupList and childList from this load.
                    new CourseParticularsAsyncTask().executeOnExecutor(Constants.exec, treeid);
                } else {
                    jiazai_layout.setVisibility(View.GONE);
                    load_fail_layout.setVisibility(View.VISIBLE);
                    course_catalogue_list.setVisibility(View.GONE);
                }
                // Codes 2001 and 2004 clear the stored user and open the re-login flow, but only
                // when a login value is stored. This also runs on failure, because code is set
                // before the success check.
                if (!TextUtils.isEmpty(pu.getIsLogin())) {
                    if (code.equals("2001") || code.equals("2004")) {
                        pu.clearUserInfo();
                        DialogUtil.restartLogin(getActivity());
                    }
                }
            }
        }
    }

    /**
     * Loads the course details for the header, the class list and the teacher lists, then restores
     * the highlighted item and reports everything to the host as message 8.
     */
    private class CourseParticularsAsyncTask extends AsyncTask<String, Integer, Boolean> {
        String title = "";
        String studNum = "";// 学生数量
        String info = "";// 课程介绍
        String pic = "";
        int price;// 课程价格
        String hasFavorite = "";// 课程否收藏
        String buyStatus = "";
        int chatRoomStatus = 0;
        /**
         * Shadows the outer shareUrl; this value goes only into the what-8 bundle.
         */
        String shareUrl = "";// 分享的链接
        String className = "";
        String isTurnPrivate = "";
        private ArrayList<HashMap<String, String>> newTeacherList;
        private List<ServiceListBean> newServiceList;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag;
            try {
                CCM_File_down_up read_json = new CCM_File_down_up();
                String jsonStrDes = "";
                jsonStrDes = read_json.read_Json_NoThread(Constants.BASE_URL + "getCourserIntroAction?treeid=" + params[0] + "&mid=" + pu.getUid() + "&publicCourse=" + iscenter + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&classid=" + courseClassId + "&deviceId=" + pu.getImeiNum());
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    Log.i("TAG", jsonStr);
                    String code = jsonO.getString("code");
                    // serverTime is read before the code check, so error responses that contain it
                    // still update it.
                    serverTime = jsonO.getString("serverTime");
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONObject jsonObject = new JSONObject(jsonDec);
                        title = jsonObject.getString("title");
                        studNum = jsonObject.getString("studNum");
                        info = jsonObject.getString("info");
                        pic = jsonObject.getString("pic");
                        price = jsonObject.getInt("price");
                        // Overwrites courseClassId with the server's class, which later details
                        // loads and the label choice below use.
                        courseClassId = jsonObject.getString("courseClassId");// 课程班级id
                        signInNumber = jsonObject.getString("signInNumber");
                        signInStatus = jsonObject.getString("signInStatus");
                        isTeacher = jsonObject.getString("isTeacher");
                        hasFavorite = jsonObject.getString("hasFavorite");
                        isJoinStudy = jsonObject.getString("isJoinStudy");
                        className = jsonObject.getString("className");
                        buyStatus = jsonObject.getString("buyStatus");
                        chatRoomStatus = jsonObject.getInt("chatRoomStatus");
                        shareUrl = jsonObject.getString("shareUrl");
                        isTurnPrivate = jsonObject.getString("isTurnPrivate");
                        if (jsonObject.has("teacher")) {
                            newTeacherList = new ArrayList<HashMap<String, String>>();
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("teacher"));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                HashMap<String, String> childMap = new HashMap<String, String>();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                childMap.put("id", jsonObject1.getString("id"));
                                childMap.put("teacherName", jsonObject1.getString("teacherName"));
                                childMap.put("teacherImage", jsonObject1.getString("teacherImage"));
                                newTeacherList.add(childMap);
                            }
                        }
                        if (jsonObject.has("relServices")) {
                            newServiceList = new ArrayList<ServiceListBean>();
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("relServices"));
                            for (int j = 0; j < jsonArray.length(); j++) {
                                // Each relServices entry is mapped to a ServiceListBean with Gson,
                                // one object per array element.
                                ServiceListBean bean = new Gson().fromJson(jsonArray.get(j).toString(), ServiceListBean.class);
                                newServiceList.add(bean);
                            }
                        }
                        // classList is replaced on the background thread. getJSONArray throws when
                        // classList or teacherList is absent, which fails the whole load.
                        JSONArray classArray = jsonObject.getJSONArray("classList");
                        classList = new ArrayList<ClassList>();
                        for (int i = 0; i < classArray.length(); i++) {
                            JSONObject obj = classArray.getJSONObject(i);
                            ClassList classBean = new ClassList();
                            classBean.setId(obj.optString("id", ""));
                            classBean.setClassName(obj.optString("className", ""));
                            classBean.setUserId(obj.optString("userId", ""));
                            classBean.setCourseId(obj.optString("courseId", ""));
                            classBean.setCreatedTime(obj.optString("createdTime", ""));
                            classBean.setUpdatedTime(obj.optString("updatedTime", ""));
                            classBean.setStart_time(obj.optString("start_time", ""));
                            classBean.setEnd_time(obj.optString("end_time", ""));
                            classBean.setApply_end_time(obj.optString("apply_end_time", ""));
                            classBean.setDesc(obj.optString("desc", ""));
                            classBean.setPrice(obj.optString("price", ""));
                            classBean.setStatus(obj.optString("status", ""));
                            classBean.setWebCode(obj.optString("webCode", ""));
                            classBean.setOwebPriv(obj.optString("owebPriv", ""));
                            classBean.setIsDefault(obj.optString("isDefault", ""));
                            classBean.setSort(obj.optString("sort", ""));
                            classBean.setIsCurrent(obj.optString("isCurrent", ""));
                            classBean.setIsJoinStudy(obj.optString("isJoinStudy", ""));
                            classList.add(classBean);
                        }

                        JSONArray teacherList = jsonObject.getJSONArray("teacherList");
                        // teacherListData holds UserInfo objects for VrVideoActivity, separate
                        // from the header's teacherList maps. An empty teacherList array keeps the
                        // previous entries.
                        if (teacherList.length() > 0) {
                            teacherListData.clear();
                            for (int i = 0; i < teacherList.length(); i++) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setIdentifier(teacherList.getJSONObject(i).getString("identifier"));
                                userInfo.setNick(teacherList.getJSONObject(i).getString("userName"));
                                userInfo.setUserFace(teacherList.getJSONObject(i).getString("userFace"));
                                userInfo.setNameCard(teacherList.getJSONObject(i).getString("nameCard"));
                                teacherListData.add(userInfo);
                            }
                        }
                        flag = true;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mActivity != null) {
                // Runs before the result check, so pu.setIsJoin receives isJoinStudy after a
                // success and after a failure alike.
                pu.setIsJoin(isJoinStudy);
                jiazai_layout.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.GONE);
                if (result) {
                    // New teachers and services are copied only when the response had those
                    // arrays; otherwise the previous entries stay on screen.
                    if (newTeacherList != null) {
                        teacherList.clear();
                        teacherList.addAll(newTeacherList);
                    }
                    if (newServiceList != null) {
                        serviceList.clear();
                        serviceList.addAll(newServiceList);
                    }
                    // The header is removed before it is added again so repeated loads do not
                    // stack it. setHeaderView supplies the group-row layout that configureQQHeader
                    // fills with a chapter title.
                    course_catalogue_list.removeHeaderView(headView);
                    course_catalogue_list.setHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.course_list_group_item, null));
                    course_catalogue_list.addHeaderView(headView);
                    course_catalogue_list.setAdapter(adapter);
                    if (groupList.size() == 0) {
                        // An empty catalogue only sets groupSize. The list is not made visible,
                        // and no item is restored or highlighted.
                        groupSize = true;
                    } else {
                        for (int i = 0; i < groupList.size(); i++) {
                            // Every chapter is expanded so that all items show without a tap.
                            course_catalogue_list.expandGroup(i);
                        }
                        course_catalogue_list.setVisibility(View.VISIBLE);
                        tid_location = 0;
                        id_location = 0;
                        // The saved item is looked up by treeid-prefixed keys. Example: with
                        // groups whose tid values are 10, 20 and 30 and a saved last_tid of "20",
                        // tid_location becomes 1, and last_id is then searched only inside group
                        // 1. With no match both stay 0; when several entries match, the last one
                        // wins.
                        String last_tid = recordSp.getString(treeid + "last_tid", "");
                        String last_id = recordSp.getString(treeid + "last_id", "");
                        for (int i = 0; i < groupList.size(); i++) {
                            HashMap<String, String> hashMap = groupList.get(i);
                            String tid = hashMap.get("tid");
                            if (last_tid.equals(tid)) {
                                tid_location = i;
                            }
                        }
                        ArrayList<HashMap<String, String>> videoList = childList.get(tid_location);
                        for (int i = 0; i < videoList.size(); i++) {
                            HashMap<String, String> hashMap = videoList.get(i);
                            String id = hashMap.get("id");
                            if (last_id.equals(id)) {
                                id_location = i;
                            }
                        }
                        // Position (0,0) is treated as no saved item: the first child of the first
                        // group is selected and highlighted, if that group has any children. A
                        // saved item at (0,0) gives the same result.
                        if (tid_location == 0 && id_location == 0) {
                            if (!childList.get(0).isEmpty()) {
                                HashMap<String, String> hashMap = childList.get(0).get(0);
                                course_catalogue_list.setSelectedChild(0, 0, true);
                                hashMap.put("last_location", "1");
                            }
                        } else {
                            // Otherwise the restored item receives the highlight flag before the
                            // list selection moves within its group.
                            childList.get(tid_location).get(id_location).put("last_location", "1");
                            course_catalogue_list.setSelectedChild(tid_location, (id_location - 1), true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Label choice: with a courseClassId, a popup pick (po) wins; without a pick,
                    // the class whose id matches courseClassId is used, and that also sets
                    // selectClassPosition. Without a courseClassId, joined users see the
                    // response's className and others see their pick or that className.
                    if (!TextUtils.isEmpty(courseClassId)) {
                        if (po != -1) {
                            lesson_name.setText(classList.get(po).getClassName());
                        } else {
                            for (int i = 0; i < classList.size(); i++) {
                                if (courseClassId.equals(classList.get(i).getId())) {
                                    lesson_name.setText(classList.get(i).getClassName());
                                    selectClassPosition = i;
                                }
                            }
                        }
                    } else if (pu.getIsJoin().equals("1")) {
                        lesson_name.setText(className);
                    } else {
                        if (po != -1) {
                            lesson_name.setText(classList.get(po).getClassName());
                        } else {
                            lesson_name.setText(className);
                        }
                    }
                    // The picker becomes usable only here, after classList has been filled by this
                    // load.
                    classChoiceLayout.setClickable(true);
                    setServiceLayout();
                    if (isAdded()) {
                        // The count shows the header teacherList size, not the capped five the
                        // strip displays.
                        teacherNumber.setText(getResources().getString(R.string.course_tea) + "(" + teacherList.size() + "名)");
                        teacherNumber.setText(getResources().getString(R.string.course_tea) + "(" + teacherList.size() + "名)");
                    }
                    courseName.setText(title);
                    courseNumber.setText(studNum);
                    // With no introduction the toggle is hidden; otherwise the text is set, and
                    // its visibility stays whatever the toggle last made it.
                    if (TextUtils.isEmpty(info)) {
                        introduceSwitch.setVisibility(View.GONE);
                    } else
                        courseIntroduce.setText(info);
                    if (teacherList.size() == 0) {
                        teacherListView.setVisibility(View.GONE);
                    }
                    teacherListAdapter.notifyDataSetChanged();
                    pu.setIsJoinCourse(isJoinStudy);
                    // Course details reach the host as what 8. teacherId is the first header
                    // teacher or an empty string, and apply_end_time comes from the first class
                    // only when there is one. selectList and serviceList carry counts, not lists.
                    Message msg = new Message();
                    msg.what = 8;
                    Bundle bundle = new Bundle();
                    if (teacherList.size() != 0) {
                        bundle.putString("teacherId", teacherList.get(0).get("id"));
                    } else {
                        bundle.putString("teacherId", "");
                    }
                    if (classList.size() > 0) {
                        bundle.putString("apply_end_time", classList.get(0).getApply_end_time());
                    }
                    bundle.putInt("price", price);
                    bundle.putString("isJoinStudy", isJoinStudy);
                    bundle.putString("buyStatus", buyStatus);
                    bundle.putInt("chatRoomStatus", chatRoomStatus);
                    bundle.putString("shareUrl", shareUrl);
                    bundle.putString("hasFavorite", hasFavorite);
                    bundle.putString("isTeacher", isTeacher);
                    bundle.putString("courseClassId", courseClassId);
                    bundle.putString("signInNumber", signInNumber);
                    bundle.putString("signInStatus", signInStatus);
                    bundle.putString("info", info);
                    bundle.putString("pic", pic);
                    bundle.putString("title", title);
                    bundle.putString("isTurnPrivate", isTurnPrivate);
                    bundle.putInt("selectList", classList.size());
                    bundle.putInt("serviceList", serviceList.size());
                    bundle.putInt("selectClassPosition", selectClassPosition);
                    bundle.putString("serverTime", serverTime);
                    msg.setData(bundle);
                    // handler is null after onDestroy, and then the details are not sent.
                    if (handler != null)
                        handler.sendMessage(msg);
                    mHasLoadedOnce = true;
                } else {
                    // On failure the loading layout is already hidden above; the failure view with
                    // its retry button replaces the list.
                    load_fail_layout.setVisibility(View.VISIBLE);
                    course_catalogue_list.setVisibility(View.GONE);
                }
            }
        }
    }

    class TeacherListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // At most five teachers are shown: with 7 entries getCount returns 5, with 3 it
            // returns 3.
            return teacherList == null ? 0 : Math.min(5, teacherList.size());
        }

        @Override
        public Object getItem(int position) {
            return teacherList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, but the two child views are still looked up on every call.
            if(convertView==null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_catalogue_teacher, null);
            }
            ImageView teacherImage = (ImageView) convertView.findViewById(R.id.teacherImage);
            TextView teacherName = (TextView) convertView.findViewById(R.id.teacherName);
            HashMap<String, String> hashMap = teacherList.get(position);
            ImageLoader.getInstance().displayImage(hashMap.get("teacherImage"), teacherImage, ImageLoaderOptions.headerOptions);
            teacherName.setTextColor(getResources().getColor(R.color.font_gray));
            teacherName.setText(hashMap.get("teacherName"));
            return convertView;
        }
    }

    /**
     * Reads groupList and childList through the fields on every call, so a swap in onPostExecute
     * takes effect at the next notifyDataSetChanged. It also answers the pinned-header callbacks
     * of ScrollHeaderListView.
     */
    class Course_Catalougue_ListAdapter extends BaseExpandableListAdapter implements com.coder.kzxt.views.ScrollHeaderListView.QQHeaderAdapter {

        public Course_Catalougue_ListAdapter() {
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Relies on childList having an entry for every group index that groupList has.
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds reports false, so the list cannot track rows by id
            // across changes.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewExpandableHolder holder;
            if (convertView == null) {
                holder = new ViewExpandableHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.course_list_group_item, null);
                holder.course_list_group_text = (TextView) convertView.findViewById(R.id.course_list_group_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewExpandableHolder) convertView.getTag();
            }
            // The group row shows taskname, the chapter title parsed from the response.
            if (groupList != null && groupList.size() > 0) {
                String taskname = groupList.get(groupPosition).get("taskname");
                holder.course_list_group_text.setText(taskname);
            }
            return convertView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = null;
            ViewExpandableHolder holder;
            if (convertView == null) {
                holder = new ViewExpandableHolder();
                inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.course_catalogue_child_item, null);
                holder.catalogue_content_title = (TextView) convertView.findViewById(R.id.catalogue_content_title);
                holder.video_all_time = (TextView) convertView.findViewById(R.id.video_all_time);
                holder.catalogue_content_layout = (RelativeLayout) convertView.findViewById(R.id.catalogue_content_layout);
                holder.video_time_layout = (RelativeLayout) convertView.findViewById(R.id.video_time_layout);
                holder.exercise_tag = (TextView) convertView.findViewById(R.id.exercise_tag);
                holder.isPublic = (TextView) convertView.findViewById(R.id.isPublic);
                holder.isCoinExchange = (TextView) convertView.findViewById(R.id.isCoinExchange);
                holder.catalogue_content_img = (ImageView) convertView.findViewById(R.id.catalogue_content_img);
                holder.catalogue_content_img1 = (ImageView) convertView.findViewById(R.id.catalogue_content_img1);
                holder.catalogue_content_img2 = (ImageView) convertView.findViewById(R.id.catalogue_content_img2);
                holder.catalogue_content_img3 = (ImageView) convertView.findViewById(R.id.catalogue_content_img3);
                holder.catalogue_content_img4 = (ImageView) convertView.findViewById(R.id.catalogue_content_img4);
                holder.catalogue_content_img5 = (ImageView) convertView.findViewById(R.id.catalogue_content_img5);
                holder.catalogue_content_img6 = (ImageView) convertView.findViewById(R.id.catalogue_content_img6);
                convertView.setTag(holder);
            } else {
                holder = (ViewExpandableHolder) convertView.getTag();
            }
            HashMap<String, String> hashMap = null;
            if (childList.get(groupPosition).get(childPosition).size() != 0) {
                hashMap = childList.get(groupPosition).get(childPosition);
            }

            final String id = hashMap.get("id");
            String tid = hashMap.get("tid");
            String randid = hashMap.get("randid");
            String sort = hashMap.get("sort");
            String taskname = hashMap.get("taskname");
            String name = hashMap.get("name");
            final String url_content = hashMap.get("url_content");
            final String free = hashMap.get("free");
            final String isGoldBuy = hashMap.get("isGoldBuy");
            final String supportGoldBuy = hashMap.get("supportGoldBuy");
            final String needGoldNum = hashMap.get("needGoldNum");
            String status = hashMap.get("status");
            String last_location = hashMap.get("last_location");
            String factDuration = hashMap.get("factDuration");
            final String type = hashMap.get("type");
            String mediaId = hashMap.get("mediaId");
            holder.catalogue_content_title.setText(name);
            // Free items show the isPublic badge unless the user has joined (isJoinStudy "1"); a
            // null isJoinStudy counts as not joined. For paid items of a user who has not joined,
            // isCoinExchange shows the exchange text once isGoldBuy is "1", hides when needGoldNum
            // is empty, "null" or "0", and otherwise shows the price with a leading space.
            // Example: needGoldNum "20" with isGoldBuy "0" shows " 20".
            if (free.equals("1")) {
                if (isJoinStudy != null) {
                    if (isJoinStudy.equals("1")) {
                        holder.isPublic.setVisibility(View.GONE);
                    } else {
                        holder.isPublic.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.isPublic.setVisibility(View.VISIBLE);
                }
            } else {
                if (isJoinStudy != null) {
                    if (isJoinStudy.equals("1")) {
                        holder.isCoinExchange.setVisibility(View.GONE);
                    } else {
                        holder.isCoinExchange.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(isGoldBuy) && TextUtils.equals(isGoldBuy, "1")) {
                            holder.isCoinExchange.setText(getResources().getString(R.string.exchange));
                        } else if (TextUtils.isEmpty(needGoldNum) || TextUtils.equals(needGoldNum, "null") || TextUtils.equals(needGoldNum, "0")) {
                            holder.isCoinExchange.setVisibility(View.GONE);
                        } else {
                            holder.isCoinExchange.setVisibility(View.VISIBLE);
                            holder.isCoinExchange.setText(" " + needGoldNum);
                        }
                    }
                } else {
                    holder.isCoinExchange.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(isGoldBuy) && TextUtils.equals(isGoldBuy, "1")) {
                        holder.isCoinExchange.setText(getResources().getString(R.string.exchange));
                    } else if (TextUtils.isEmpty(needGoldNum) || TextUtils.equals(needGoldNum, "null") || TextUtils.equals(needGoldNum, "0")) {
                        holder.isCoinExchange.setVisibility(View.GONE);
                    } else {
                        holder.isCoinExchange.setVisibility(View.VISIBLE);
                        holder.isCoinExchange.setText(" " + needGoldNum);
                    }
                }
            }
            // For each of the seven known types exactly one of the seven icons is visible. Video
            // also shows the duration row and practice shows the exercise tag. Each icon switches
            // to its checked drawable when last_location is "1".
            if (type.equals("video")) {
                holder.catalogue_content_img.setVisibility(View.VISIBLE);
                holder.catalogue_content_img1.setVisibility(View.GONE);
                holder.catalogue_content_img2.setVisibility(View.GONE);
                holder.catalogue_content_img3.setVisibility(View.GONE);
                holder.catalogue_content_img4.setVisibility(View.GONE);
                holder.catalogue_content_img5.setVisibility(View.GONE);
                holder.catalogue_content_img6.setVisibility(View.GONE);

                if (last_location.equals("1")) {
                    holder.catalogue_content_img.setImageResource(R.drawable.study_finsh_img_checked);
                } else {
                    holder.catalogue_content_img.setImageResource(R.drawable.study_finsh_img);
                }
                holder.video_time_layout.setVisibility(View.VISIBLE);
                holder.exercise_tag.setVisibility(View.GONE);
                holder.video_all_time.setText(factDuration);
            } else if (type.equals("text")) {
                holder.catalogue_content_img.setVisibility(View.GONE);
                holder.catalogue_content_img1.setVisibility(View.VISIBLE);
                holder.catalogue_content_img2.setVisibility(View.GONE);
                holder.catalogue_content_img3.setVisibility(View.GONE);
                holder.catalogue_content_img4.setVisibility(View.GONE);
                holder.catalogue_content_img5.setVisibility(View.GONE);
                holder.catalogue_content_img6.setVisibility(View.GONE);

                if (last_location.equals("1")) {
                    holder.catalogue_content_img1.setImageResource(R.drawable.video_document_checked);
                } else {
                    holder.catalogue_content_img1.setImageResource(R.drawable.video_document);
                }
                holder.video_time_layout.setVisibility(View.GONE);
                holder.exercise_tag.setVisibility(View.GONE);
            } else if (type.equals("document")) {
                holder.catalogue_content_img.setVisibility(View.GONE);
                holder.catalogue_content_img1.setVisibility(View.GONE);
                holder.catalogue_content_img2.setVisibility(View.VISIBLE);
                holder.catalogue_content_img3.setVisibility(View.GONE);
                holder.catalogue_content_img4.setVisibility(View.GONE);
                holder.catalogue_content_img5.setVisibility(View.GONE);
                holder.catalogue_content_img6.setVisibility(View.GONE);
                if (last_location.equals("1")) {
                    holder.catalogue_content_img2.setImageResource(R.drawable.video_pdf_checked);
                } else {
                    holder.catalogue_content_img2.setImageResource(R.drawable.video_pdf);
                }
                holder.video_time_layout.setVisibility(View.GONE);
                holder.exercise_tag.setVisibility(View.GONE);
            } else if (type.equals("practice")) {
                holder.catalogue_content_img.setVisibility(View.GONE);
                holder.catalogue_content_img1.setVisibility(View.GONE);
                holder.catalogue_content_img2.setVisibility(View.GONE);
                holder.catalogue_content_img3.setVisibility(View.VISIBLE);
                holder.catalogue_content_img4.setVisibility(View.GONE);
                holder.catalogue_content_img5.setVisibility(View.GONE);
                holder.catalogue_content_img6.setVisibility(View.GONE);
                if (last_location.equals("1")) {
                    holder.catalogue_content_img3.setImageResource(R.drawable.video_task_checked);
                } else {
                    holder.catalogue_content_img3.setImageResource(R.drawable.video_task);
                }
                holder.video_time_layout.setVisibility(View.GONE);
                holder.exercise_tag.setVisibility(View.VISIBLE);
            } else if (type.equals("unity3d")) {
                holder.catalogue_content_img.setVisibility(View.GONE);
                holder.catalogue_content_img1.setVisibility(View.GONE);
                holder.catalogue_content_img2.setVisibility(View.GONE);
                holder.catalogue_content_img3.setVisibility(View.GONE);
                holder.catalogue_content_img4.setVisibility(View.VISIBLE);
                holder.catalogue_content_img5.setVisibility(View.GONE);
                holder.catalogue_content_img6.setVisibility(View.GONE);

                if (last_location.equals("1")) {
                    holder.catalogue_content_img4.setImageResource(R.drawable.video_unity_checked);
                } else {
                    holder.catalogue_content_img4.setImageResource(R.drawable.video_unity);
                }
                holder.video_time_layout.setVisibility(View.GONE);
                holder.exercise_tag.setVisibility(View.GONE);
            } else if (type.equals("url")) {
                holder.catalogue_content_img.setVisibility(View.GONE);
                holder.catalogue_content_img1.setVisibility(View.GONE);
                holder.catalogue_content_img2.setVisibility(View.GONE);
                holder.catalogue_content_img3.setVisibility(View.GONE);
                holder.catalogue_content_img4.setVisibility(View.GONE);
                holder.catalogue_content_img5.setVisibility(View.VISIBLE);
                holder.catalogue_content_img6.setVisibility(View.GONE);

                if (last_location.equals("1")) {
                    holder.catalogue_content_img5.setImageResource(R.drawable.video_url_checked);
                } else {
                    holder.catalogue_content_img5.setImageResource(R.drawable.video_url);
                }
                holder.video_time_layout.setVisibility(View.GONE);
                holder.exercise_tag.setVisibility(View.GONE);
            } else if (type.equals("vr")) {
                holder.catalogue_content_img.setVisibility(View.GONE);
                holder.catalogue_content_img1.setVisibility(View.GONE);
                holder.catalogue_content_img2.setVisibility(View.GONE);
                holder.catalogue_content_img3.setVisibility(View.GONE);
                holder.catalogue_content_img4.setVisibility(View.GONE);
                holder.catalogue_content_img5.setVisibility(View.GONE);
                holder.catalogue_content_img6.setVisibility(View.VISIBLE);
                if (last_location.equals("1")) {
                    holder.catalogue_content_img6.setImageResource(R.drawable.vr_img_checked);
                } else {
                    holder.catalogue_content_img6.setImageResource(R.drawable.vr_img);
                }
                holder.video_time_layout.setVisibility(View.GONE);
                holder.exercise_tag.setVisibility(View.GONE);
            }
            // The highlighted item is drawn in the theme colour with a yellow-styled badge; other
            // items use black and gray. The padding is set again because changing the background
            // resource can reset it.
            if (last_location.equals("1")) {
                holder.catalogue_content_title.setTextColor(getResources().getColor(R.color.first_theme));
                holder.video_all_time.setTextColor(getResources().getColor(R.color.first_theme));
                holder.isPublic.setTextColor(getResources().getColor(R.color.first_theme));
                holder.isPublic.setBackgroundResource(R.drawable.round_huang3_360);
                holder.isPublic.setPadding(10, 4, 10, 4);
            } else {
                holder.catalogue_content_title.setTextColor(getResources().getColor(R.color.font_black));
                holder.video_all_time.setTextColor(getResources().getColor(R.color.font_gray));
                holder.isPublic.setTextColor(getResources().getColor(R.color.font_gray));
                holder.isPublic.setBackgroundResource(R.drawable.round_hui_360);
                holder.isPublic.setPadding(10, 4, 10, 4);
            }
            holder.catalogue_content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the loading layout is visible, so items cannot be
                    // opened while the catalogue is being reloaded.
                    if (jiazai_layout.getVisibility() != View.VISIBLE) {
                        // Without a stored login the login screen opens with request code 1. After
                        // that, access is checked in order: an item already exchanged with coins
                        // plays, then a free item plays, then an item for a joined user plays.
                        if (TextUtils.isEmpty(pu.getIsLogin())) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("from", "close_login");
                            getActivity().startActivityForResult(intent, 1);
                        } else if (!TextUtils.isEmpty(isGoldBuy) && TextUtils.equals(isGoldBuy, "1")) {
                            normalPlayVideo(groupPosition, childPosition, url_content, type);
                        } else {
                            if (free.equals("1")) {
                                normalPlayVideo(groupPosition, childPosition, url_content, type);
                            } else {
                                // A user who has not joined gets a toast when supportGoldBuy is
                                // "0". Otherwise a single balance request starts, guarded by
                                // buyIsClick, and it leads to CoinDialog. A value other than "0"
                                // or "1" here is treated as joined.
                                if (isJoinStudy.equals("0")) {
                                    if (!TextUtils.isEmpty(supportGoldBuy) && TextUtils.equals(supportGoldBuy, "0")) {
                                        PublicUtils.makeToast(getActivity(), getResources().getString(R.string.none_course));
                                    } else {
                                        if (buyIsClick) {
                                            buyIsClick = false;
                                            // Uses the shared executor when Constants.API_LEVEL_11
                                            // is true, and execute() otherwise.
                                            if (Constants.API_LEVEL_11) {
                                                new getCoinAsyncTask(needGoldNum, id, groupPosition, childPosition).executeOnExecutor(Constants.exec);
                                            } else {
                                                new getCoinAsyncTask(needGoldNum, id, groupPosition, childPosition).execute();
                                            }
                                        }
                                    }
                                } else {
                                    normalPlayVideo(groupPosition, childPosition, url_content, type);
                                }

                            }
                        }
                    }
                }

                // Starts PlayVideoServer first, ignoring any exception it throws, and then asks
                // playVideo with request code 0 only when the item has a media URI.
                private void normalPlayVideo(int groupPosition, int childPosition, final String url_content, String type) {
                    try {
                        new PlayVideoServer(getActivity()).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(url_content)) {
                        playVideo(groupPosition, childPosition, 0, type);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getQQHeaderState(int groupPosition, int childPosition) {
            // Example for a group of 3 children: childPosition 2 gives 2, 0 or 1 gives 1, and -1
            // (the group row) gives 0 when collapsed and 1 when expanded. For an empty group, -1
            // equals childCount - 1 and gives 2. A negative group position gives 0.
            int state = 0;
            if (groupPosition >= 0) {
                // 得到当前组的长度
                int childCount = getChildrenCount(groupPosition);
                if (childPosition == childCount - 1) {
                    state = 2; // 最后一个child的时候状态是PINNED_HEADER_PUSHED_UP
                } else if (childPosition == -1
                        && !course_catalogue_list.isGroupExpanded(groupPosition)) {
                    state = 0; // 如果组折叠了那么这个头永远不可见
                } else {
                    state = 1; // 正常的child
                }
            }
            return state;
        }

        @Override
        public void configureQQHeader(View header, int groupPosition,
                                      int childPosition, int alpha) {
            TextView txtChild = (TextView) header.findViewById(R.id.course_list_group_text);
            // Fills the pinned header with the current chapter's title; alpha and childPosition
            // are not used.
            txtChild.setText(groupList.get(groupPosition).get("taskname"));

        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {

        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            return 0;
        }

        public class ViewExpandableHolder {
            TextView course_list_group_text;
            TextView catalogue_content_title;
            TextView video_all_time;
            TextView isPublic;
            TextView isCoinExchange;
            TextView exercise_tag;
            ImageView catalogue_content_img;
            ImageView catalogue_content_img1;
            ImageView catalogue_content_img2;
            ImageView catalogue_content_img3;
            ImageView catalogue_content_img4;
            ImageView catalogue_content_img5;
            ImageView catalogue_content_img6;
            RelativeLayout catalogue_content_layout;
            RelativeLayout video_time_layout;
        }
    }

    /**
     * Hides the strip when there are no services. Otherwise it rebuilds one dot per service, the
     * first dark and the rest gray, and gives the pager a new non-looping adapter. Removing the
     * old dots first keeps their count equal to the service count after a reload.
     */
    private void setServiceLayout() {

        if (serviceList.size() == 0) {
            serviceLayout.setVisibility(View.GONE);
        } else {
            serviceLayout.setVisibility(View.VISIBLE);
            if (viewGroup.getChildCount() != 0) {
                viewGroup.removeAllViews();
            }
            if (serviceList != null) {
                if (serviceList.size() > 0) {
                    imageViewpoints = new ImageView[serviceList.size()];
                    for (int i = 0; i < imageViewpoints.length; i++) {
                        imageViewpoints[i] = new ImageView(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0,
                                (int) getActivity().getResources().getDimension(R.dimen.woying_6_dip),
                                0);
                        params.weight = 1;
                        imageViewpoints[i].setLayoutParams(params);
                        if (i == 0) {
                            imageViewpoints[i]
                                    .setBackgroundResource(R.drawable.bannerblack);
                        } else {
                            imageViewpoints[i]
                                    .setBackgroundResource(R.drawable.bannergray);
                        }
                        viewGroup.addView(imageViewpoints[i]);
                    }
                    serviceViewPager.setAdapter(new CourseDetailServiceAdapter(getActivity(), serviceList, iscenter, isShowPrice).setInfiniteLoop(false));
                    serviceViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                }
            }
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the index inside imageViewpoints; with 3 services, page 4 maps to
            // dot 1. The selected dot turns dark and every other dot turns gray.
            position = position % serviceList.size();
            for (int i = 0; i < imageViewpoints.length; i++) {
                imageViewpoints[position]
                        .setBackgroundResource(R.drawable.bannerblack);
                if (position != i) {
                    imageViewpoints[i]
                            .setBackgroundResource(R.drawable.bannergray);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Index of the chosen class, sent with messages 1 and 8. onCreate resets it to 0, popup taps
     * set it, and a class matching courseClassId sets it after a details load.
     */
    private int selectClassPosition;

    public void playVideo(int groupPosition, int childPosition, int requestCode, String type) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Practice, document, text, unity3d and url items open on any network; video and vr
            // need Wi-Fi or the user's consent in the dialog below. Because vr is not in that
            // list, the vr branch here is reached only on Wi-Fi. Without any network only a toast
            // appears.
            if (type.equals("practice") || type.equals("document") || type.equals("text") || type.equals("unity3d") || type.equals("url") || NetworkUtil.isWifiNetwork(getActivity())) {
                if (type.equals("vr")) {
                    openVrPlayVideo(groupPosition, childPosition, requestCode);
                } else {
                    sendPlayVidewInfo(groupPosition, childPosition, requestCode);
                }
            } else {
                // Both the cancel and the close button store setWifiClose(false) and close the
                // dialog. The right button stores true and plays, using the same vr or non-vr
                // split as the Wi-Fi path.
                final CustomNewDialog dialog = new CustomNewDialog(getActivity(), R.layout.dlg_custom_view);
                TextView closed = (TextView) dialog.findViewById(R.id.leftBtn);
                TextView message = (TextView) dialog.findViewById(R.id.message);
                TextView canceBtn = (TextView) dialog.findViewById(R.id.canceBtn);
                TextView rightBtn = (TextView) dialog.findViewById(R.id.rightBtn);
                message.setText(getResources().getString(R.string.no_wifi_to_flow));
                canceBtn.setVisibility(View.VISIBLE);
                canceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pu.setWifiClose(false);
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });
                rightBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                        pu.setWifiClose(true);
                        if (type.equals("vr")) {
                            openVrPlayVideo(groupPosition, childPosition, requestCode);
                        } else {
                            sendPlayVidewInfo(groupPosition, childPosition, requestCode);
                        }
                    }
                });
                closed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pu.setWifiClose(false);
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });
                dialog.show();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.net_inAvailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches VrVideoActivity with the whole catalogue, the tapped item's map and the teacher
     * list. It then reports the item to the host like any other item, so the highlight here moves
     * as well.
     */
    private void openVrPlayVideo(int groupPosition, int childPosition, int requestCode) {
        HashMap<String, String> hashMap = null;
        if (childList.get(groupPosition).get(childPosition).size() != 0) {
            hashMap = childList.get(groupPosition).get(childPosition);
        }
        if (hashMap != null && hashMap.size() > 0) {
            Intent intent = new Intent(getActivity(), VrVideoActivity.class);
            Bundle bundle = new Bundle();
            ArrayList list = new ArrayList();
            list.add(groupList);
            list.add(childList);
            intent.putExtra("treeid", treeid);
            intent.putExtra("tree_name", tree_name);
            intent.putExtra("treepicture", treepicture);
            intent.putExtra("isJoinStudy", isJoinStudy);
            intent.putExtra("shareUrl", shareUrl);
            intent.putExtra("flag", "online");
            bundle.putSerializable("hashMap", hashMap);
            bundle.putSerializable("teacherList", getTeacherLists());
            bundle.putParcelableArrayList("videolist", list);
            // These positions are the restored tid_location and id_location, not the tapped ones;
            // the tapped item reaches VrVideoActivity only through hashMap.
            bundle.putInt("groupPosition", tid_location);
            bundle.putInt("childPosition", id_location);
            intent.putExtra("childData", bundle);
            startActivity(intent);
            sendPlayVidewInfo(groupPosition, childPosition, requestCode);
        }
    }

    private void sendPlayVidewInfo(int groupPosition, int childPosition, int requestCode) {
        // Drops any queued what-3 message so that only the latest tap is delivered. requestCode
        // travels in arg1 and the positions in the bundle, and then the item is highlighted here.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = requestCode;
        Bundle bundle = new Bundle();
        bundle.putInt("groupPosition", groupPosition);
        bundle.putInt("childPosition", childPosition);
        msg.setData(bundle);
        handler.sendMessage(msg);
        refreshList(groupPosition, childPosition);
    }

    public void refreshView() {
    }

    private int tid_location = 0;
    private int id_location = 0;

    /**
     * 标记当前播放的条目
     **/
    public void refreshList(int groupPosition, int childPosition) {
        // Clears every highlight before setting one, so at most one item carries last_location
        // "1". Example: moving from (0,2) to (1,0) resets (0,2) and flags (1,0). The positions
        // must lie inside childList; the broadcast path checks them with isPositionInList first.
        for (int i = 0; i < childList.size(); i++) {
            ArrayList<HashMap<String, String>> arrayList = childList.get(i);
            for (int j = 0; j < arrayList.size(); j++) {
                HashMap<String, String> hashMap = arrayList.get(j);
                if (hashMap.get("last_location").equals("1")) {
                    hashMap.put("last_location", "0");
                }
            }
        }
        childList.get(groupPosition).get(childPosition).put("last_location", "1");
        adapter.notifyDataSetChanged();
    }

    public void CoinDialog(String needGoldNum, final String id, final int groupPosition, final int childPosition) {
        // An empty or "null" price counts as 0, so any stored numeric balance is enough.
        if (TextUtils.isEmpty(needGoldNum) || TextUtils.equals(needGoldNum, "null")) {
            needGoldNum = "0";
        }
        final CustomNewDialog successDialog = new CustomNewDialog(getActivity());
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        // Example: balance "30" and price "20" gives the two-button exchange dialog; balance "10"
        // gives a single-button dialog showing the balance. Closing either dialog sets buyIsClick
        // and isExchange back to true.
        if (!TextUtils.isEmpty(pu.getCoin()) && Integer.valueOf(pu.getCoin()) >= Integer.valueOf(needGoldNum)) {
            successDialog.setButtonOne(false);
            successDialog.setRightText(getResources().getString(R.string.change_balance));
            successDialog.setMessage(Html.fromHtml("将消耗您 " + " <font color=" + getResources().getColor(R.color.font_price_coin) + ">" + needGoldNum + "</font>" + "金币兑换该课程").toString());
            successDialog.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyIsClick = true;
                    isExchange = true;
                    successDialog.dismiss();
                }
            });
            successDialog.setRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first confirm tap clears isExchange, so repeated taps start only one
                    // exchange request until the task finishes.
                    if (isExchange) {
                        isExchange = false;
                        new PayCoinAsyncTask(successDialog, groupPosition, childPosition).executeOnExecutor(Constants.exec, id);
                    }
                }
            });
        } else {
            successDialog.setButtonOne(true);
            successDialog.setMessage(Html.fromHtml("您当前金币余额 " + " <font color=" + getResources().getColor(R.color.font_price_coin) + ">" + pu.getCoin() + "</font>" + "，无法兑换").toString());
            successDialog.setRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyIsClick = true;
                    isExchange = true;
                    successDialog.cancel();
                }
            });
        }
        successDialog.show();
    }

    /**
     * 更新列表
     **/

    public void refreshCoinType(int groupPosition, int childPosition) {
        // Marks every item that shares the exchanged item's id, in any group, with isGoldBuy "1",
        // so its badge and tap handling switch to playing. Example: when id 55 appears in groups 0
        // and 2, both copies change.
        HashMap<String, String> oldMap = childList.get(groupPosition).get(childPosition);
        for (int i = 0; i < childList.size(); i++) {
            ArrayList<HashMap<String, String>> arrayList = childList.get(i);
            for (int j = 0; j < arrayList.size(); j++) {
                HashMap<String, String> hashMap = arrayList.get(j);
                String last_id = hashMap.get("id");
                if (!TextUtils.isEmpty(last_id) && TextUtils.equals(last_id, oldMap.get("id"))) {
                    hashMap.put("isGoldBuy", "1");
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Exchanges one item for coins: the item id arrives as params[0] and the course as treeid. On
     * success it broadcasts the new balance and marks the item as bought.
     */
    private class PayCoinAsyncTask extends AsyncTask<String, Integer, Boolean> {
        private CustomNewDialog successDialog;
        private String msg;
        private String userGoldNum;
        private int groupPosition;
        private int childPosition;

        public PayCoinAsyncTask(CustomNewDialog successDialog, int groupPosition, int childPosition) {
            this.successDialog = successDialog;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            publishProgress(1);
            try {
                CCM_File_down_up file = new CCM_File_down_up();
                String jsonStrDes = file.exchargeCoinAction(Constants.BASE_URL + "exchargeCourseWithGoldAction?", treeid, params[0], "0", pu.getUid() + "", pu.getImeiNum(), pu.getOauth_token(), pu.getOauth_token_secret());
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    // Success needs code 1000 and a data member. userGoldNum is read only when
                    // data is non-empty, so the broadcast can carry null.
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        if (!TextUtils.isEmpty(jsonDec)) {
                            JSONObject jsonObject = new JSONObject(jsonDec);
                            userGoldNum = jsonObject.getString("userGoldNum");
                        }
                        flag = true;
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
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The guards are reset and the dialog closed before the activity check, so the dialog
            // does not stay open even when the fragment has been detached.
            if (successDialog != null && successDialog.isShowing()) {
                buyIsClick = true;
                isExchange = true;
                successDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            if (result) {
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Broadcasts the balance returned by the server under myCoin so other screens can
                // update their coin display.
                intent.setAction("android.intent.action.WYZC_MY_COIN");
                intent.putExtra("myCoin", userGoldNum);
                getActivity().sendBroadcast(intent);
                refreshCoinType(groupPosition, childPosition);
                PublicUtils.makeToast(getActivity(), getResources().getString(R.string.gold_pay_success));
            } else {
                // The server's msg is shown when it is present and not the text "null"; otherwise
                // a generic network message is shown.
                if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                    PublicUtils.makeToast(getActivity(), msg);
                } else {
                    PublicUtils.makeToast(getActivity(), getResources().getString(R.string.net_inAvailable));
                }
            }
        }
    }

    /**
     * Fetches the current balance right before CoinDialog, so the comparison there uses a fresh
     * value stored with pu.setCoin.
     */
    private class getCoinAsyncTask extends AsyncTask<String, Integer, Boolean> {
        String needGoldNum;
        String id;
        String coin;
        private String msg;
        int groupPosition;
        int childPosition;

        private getCoinAsyncTask(String needGoldNum, String id, int groupPosition, int childPosition) {
            this.needGoldNum = needGoldNum;
            this.id = id;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            publishProgress(1);
            try {
                CCM_File_down_up read_Json = new CCM_File_down_up();
                String jsonStrDes = read_Json.read_Json_NoThread(Constants.BASE_URL + "getUserInfoAction?&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum());
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    // Only code 1000 with a data object counts as success; the gold field becomes
                    // the balance.
                    if (code.equals("1000")) {
                        if (jsonO.has("data")) {
                            JSONObject jsonObject = jsonO.getJSONObject("data");
                            coin = jsonObject.getString("gold");
                            flag = true;
                        } else {
                            flag = false;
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
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (getActivity() != null) {
                if (result) {
                    pu.setCoin(coin);
                    CoinDialog(needGoldNum, id, groupPosition, childPosition);
                } else {
                    // A failed balance check only re-enables taps; no dialog opens.
                    buyIsClick = true;
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                        PublicUtils.makeToast(getActivity(), msg);
                    } else {
                        PublicUtils.makeToast(getActivity(), getResources().getString(R.string.net_inAvailable));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first. Because handler is the host's own handler,
        // removeCallbacksAndMessages(null) also drops every message still queued on it.
        if (myBroadcast != null) {
            getActivity().unregisterReceiver(myBroadcast);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mActivity = null;
        super.onDestroy();
    }

    /**
     * UserInfo entries parsed from teacherList for VrVideoActivity, separate from the header's
     * teacherList maps.
     */
    private ArrayList<UserInfo> teacherListData;


    /**
     * 获取班级老师列表
     */
    public ArrayList<UserInfo> getTeacherLists() {
        // Never returns null, even when read before onCreate has created the list.
        if (teacherListData == null) {
            teacherListData = new ArrayList<UserInfo>();
        }
        return teacherListData;
    }

    private MyBroadcastReciver myBroadcast;

    /**
     * Bounds check for positions that arrive by broadcast. Example: (1,4) passes only with at
     * least 2 groups and at least 5 children in group 1.
     */
    private boolean isPositionInList(int groupPosition, int childPosition) {
        return childList != null && groupPosition >= 0 && groupPosition < childList.size()
                && childList.get(groupPosition) != null
                && childPosition >= 0 && childPosition < childList.get(groupPosition).size();
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh-data action hides the list and reloads with the current classId. The
            // refresh-VR-list action moves the highlight and notifies the host, with positions
            // that default to 0.
            if (intent.getAction().equals("com.coder.WYZC.activity.refreshdata")) {
                course_catalogue_list.setVisibility(View.GONE);
                new CourseCatalogueAsyncTask(classId).executeOnExecutor(Constants.exec, treeid);
            } else if (intent.getAction().equals("com.coder.WYZC.activity.refreshvrlist")) {
                int groupPosition = intent.getIntExtra("groupPosition", 0);
                int childPosition = intent.getIntExtra("childPosition", 0);
                if (isPositionInList(groupPosition, childPosition)) {
                    sendPlayVidewInfo(groupPosition, childPosition, 0);
                }
            }
        }

        ;
    }

}
