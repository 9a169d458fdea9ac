/*
 * Loads the signed-in user's course list for one course category from the server and shows it as
 * an expandable list with a paid group and a free group. The first time the fragment is visible,
 * lazyLoad starts My_Course_AsyncTask. The task fetches, decodes and parses the reply off the main
 * thread into two index-aligned lists: group titles, and the course maps for each group.
 * onPostExecute publishes those lists into group_all and arrayList_all, which SchoolCourseAdapter
 * reads, and then expands every group. After a failure, a retry button runs the task again, and
 * tapping a course opens the video player with that course's id, title, picture and the isCenter
 * value.
 */
package com.coder.kzxt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学校课程，在校教学或公开课
 */
public class SchoolCourseFragment extends BaseFragment {
    /**
     * Root view, inflated once and kept across onCreateView calls, so later calls reuse the same
     * views instead of inflating again.
     */
    private View v;
    /**
     * Set true right after lazyLoad launches the first task, so later visibility changes never
     * start a second automatic load, even when that first load failed; after that, only
     * load_fail_button starts a reload.
     */
    private boolean isPrepared = false; //是否已开始加载
    /**
     * Becomes true only in onPostExecute, after a reply with code 1000.
     */
    private boolean mHasLoadedOnce = false; // 控制在fragment的生命周期中即使超过一屏的缓存数也只加载一次

    private LinearLayout load_fail_layout;
    private LinearLayout no_info_layout;
    private Button load_fail_button;
    private LinearLayout jiazai_layout;
    private PullToRefreshExpandableListView pullExlistview;
    private ExpandableListView my_listview;
    private SchoolCourseAdapter schoolCourseAdapter;
    private PublicUtils pu;
    private ImageLoader imageLoader;
    /**
     * Course rows for each group: index i holds the courses of the group titled group_all.get(i).
     * Each finished task replaces the whole list.
     */
    private ArrayList<List<HashMap<String, String>>> arrayList_all;
    /**
     * Group header titles, kept the same length and order as arrayList_all.
     */
    private ArrayList<String> group_all;
    /**
     * Sent to the server as publicCourse and passed on to the player; every path shown here leaves
     * it at "0".
     */
    private String isCenter = "0";//0代表在校教学 1代表公开课

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Supplies the user id, the OAuth token pair and the device id for the request, and clears
        // stored login data when the server reports a login conflict.
        pu = new PublicUtils(getActivity());
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds and wires up the views only on the first call; later calls return the cached root.
        if (v == null) {
            v = inflater.inflate(R.layout.activity_mypercenterexpandablelistview, container, false);
            jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
            load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
            no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
            load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
            pullExlistview = (PullToRefreshExpandableListView) v.findViewById(R.id.my_listview);
            my_listview = pullExlistview.getRefreshableView();

            // Pull-to-refresh, scroll loading and pull loading are all off, so the wrapper acts as
            // a plain expandable list; data reloads only through lazyLoad or the retry button.
            pullExlistview.setPullRefreshEnabled(false);
            pullExlistview.setScrollLoadEnabled(false);
            pullExlistview.setPullLoadEnabled(false);
            // Removes the default arrow and divider, because group headers use their own layout.
            my_listview.setGroupIndicator(null);
            my_listview.setDivider(null);
        }
        // 监听
        initListener();
        // The cached root may still be attached to the container of an earlier view. Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    /**
     * Hooks up the retry button, which hides the empty and failure layouts and starts a fresh
     * My_Course_AsyncTask; being called on every onCreateView just replaces the listener with an
     * equivalent one.
     */
    private void initListener() {
        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                no_info_layout.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.GONE);
                // On API 11 and later the task runs on the shared Constants.exec executor;
                // otherwise plain execute() is used.
                if (Constants.API_LEVEL_11) {
                    new My_Course_AsyncTask().executeOnExecutor(Constants.exec);
                } else {
                    new My_Course_AsyncTask().execute();
                }
            }
        });
    }

    /**
     * Expands (true) or collapses (false) every group the adapter reports, then notifies the
     * adapter; does nothing until a successful load has created the adapter.
     */
    private void isOpenGroup(boolean isOpenGroup) {
        if (schoolCourseAdapter != null) {
            for (int i = 0; i < schoolCourseAdapter.getGroupCount(); i++) {
                if (isOpenGroup) {
                    my_listview.expandGroup(i);
                } else {
                    my_listview.collapseGroup(i);
                }
            }
            schoolCourseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the first load only when the fragment is visible, no load has been launched yet and
     * none has succeeded.
     */
    @Override
    protected void lazyLoad() {
        //首次可见时加载数据
        if (!isPrepared && isVisible && !mHasLoadedOnce) {
            new My_Course_AsyncTask().executeOnExecutor(Constants.exec);
            isPrepared = true;
        }
    }

    /**
     * Fetches and parses the course list in the background. Each instance builds its own groupList
     * and arrayList and hands them to the fragment only in onPostExecute, so a half-parsed reply
     * never reaches the adapter; code and msg keep the server's reply for onPostExecute.
     */
    private class My_Course_AsyncTask extends AsyncTask<String, Integer, Boolean> {
        private ArrayList<String> groupList = new ArrayList<String>();
        private ArrayList<List<HashMap<String, String>>> arrayList = new ArrayList<List<HashMap<String, String>>>();
        String code = "";
        String msg = "";

        @SuppressLint("NewApi")
        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            // Shows the loading layout, via onProgressUpdate on the main thread, before the
            // blocking network call.
            publishProgress(1);
            try {
                // Synchronous read on this worker thread; the query carries the user id, the OAuth
                // token and secret, the device id, and isCenter as publicCourse.
                String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
                        + "myCourseListAction?&mid=" + pu.getUid() + "&oauth_token="
                        + pu.getOauth_token() + "&oauth_token_secret="
                        + pu.getOauth_token_secret() + "&deviceId="
                        + pu.getImeiNum() + "&publicCourse=" + isCenter);
                // An empty response skips parsing and leaves flag false and code empty, so
                // onPostExecute shows the network-unavailable toast.
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // The body arrives encoded and is decoded with a fixed key before JSON
                    // parsing.
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    // getString throws if code or msg is missing, and the catch below turns that
                    // into a failed load.
                    code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    // Only a reply with code 1000 and a data field is parsed as a course list.
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONObject dataObject = new JSONObject(jsonDec);
                        String chargeString = dataObject.getString("charge");
                        String freeString = dataObject.getString("free");
                        JSONArray chargeArray = new JSONArray(chargeString);
                        JSONArray freeArray = new JSONArray(freeString);

                        /************ 收费课程 ************/
                        if (!TextUtils.isEmpty(chargeString)) {
                            List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                            // A group title is added only together with a non-empty course list,
                            // which keeps groupList and arrayList index-aligned. For example, 0
                            // paid and 3 free courses give groups [free] and lists [3 maps], so
                            // group 0 is the free group.
                            if (chargeArray.length() != 0) {
                                groupList.add(getResources().getString(R.string.pay_course));
                                for (int i = 0; i < chargeArray.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    JSONObject jsonObject = chargeArray.getJSONObject(i);
                                    // Every field is read with getString, so a course missing any
                                    // of these keys throws and fails the whole load, not just that
                                    // row.
                                    String treeid = jsonObject.getString("courseId");//课程ID
                                    String lessonNum = jsonObject.getString("lessonNum");//总课时数
                                    String middlePicture = jsonObject.getString("pic");//图片url
                                    String status = jsonObject.getString("status");
                                    String studentNum = jsonObject.getString("studentNum");
                                    String subtitle = jsonObject.getString("subtitle");//副标题
                                    String name = jsonObject.getString("title");//名称
                                    String type = jsonObject.getString("type");
                                    String score = jsonObject.getString("score");//评分
                                    String signInNumber = jsonObject.getString("signInNumber");
                                    String userSignInStatus = jsonObject.getString("userSignInStatus");
                                    String courseClassId = jsonObject.getString("courseClassId");//课堂ID
                                    String memberLearnedNum = jsonObject.getString("memberLearnedNum");//已学课时数
                                    String price = jsonObject.getString("price");
                                    // "teachers" is itself parsed as a JSON array. Only the first
                                    // teacher's nickname is kept, and an empty array stores an
                                    // empty name.
                                    JSONArray teacherArray = new JSONArray(jsonObject.getString("teachers"));
                                    if (teacherArray.length() > 0) {
                                        JSONObject teacherObject = teacherArray.getJSONObject(0);
                                        String teacherName = teacherObject.getString("nickname");//教师名称
                                        hashMap.put("teacherName", teacherName);
                                    } else {
                                        hashMap.put("teacherName", "");
                                    }
                                    // treeid holds the courseId; the adapter reads it back under
                                    // this key and sends it to the player.
                                    hashMap.put("treeid", treeid);
                                    hashMap.put("name", name);
                                    hashMap.put("lessonNum", lessonNum);
                                    hashMap.put("middlePicture", middlePicture);
                                    hashMap.put("status", status);
                                    hashMap.put("studentNum", studentNum);
                                    hashMap.put("subtitle", subtitle);
                                    hashMap.put("type", type);
                                    hashMap.put("score", score);
                                    hashMap.put("signInNumber", signInNumber);
                                    hashMap.put("userSignInStatus", userSignInStatus);
                                    hashMap.put("courseClassId", courseClassId);
                                    hashMap.put("memberLearnedNum", memberLearnedNum);
                                    hashMap.put("price", price);
                                    dataList.add(hashMap);
                                }
                                arrayList.add(dataList);
                            }
                        }

                        /************ 免费课程 ************/
                        if (!TextUtils.isEmpty(freeString)) {
                            List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                            if (freeArray.length() != 0) {
                                // Handled the same way as the paid block; when both arrays have
                                // courses, the paid group comes first at index 0.
                                groupList.add(getResources().getString(R.string.free_course));
                                for (int i = 0; i < freeArray.length(); i++) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    JSONObject jsonObject = freeArray.getJSONObject(i);
                                    String treeid = jsonObject.getString("courseId");
                                    String lessonNum = jsonObject.getString("lessonNum");//总课时数
                                    String middlePicture = jsonObject.getString("pic");
                                    String status = jsonObject.getString("status");
                                    String studentNum = jsonObject.getString("studentNum");
                                    String subtitle = jsonObject.getString("subtitle");
                                    String name = jsonObject.getString("title");
                                    String type = jsonObject.getString("type");
                                    String score = jsonObject.getString("score");//评分
                                    String signInNumber = jsonObject.getString("signInNumber");
                                    String userSignInStatus = jsonObject.getString("userSignInStatus");
                                    String courseClassId = jsonObject.getString("courseClassId");//课堂ID
                                    String memberLearnedNum = jsonObject.getString("memberLearnedNum");//已学课时数
                                    String price = jsonObject.getString("price");
                                    JSONArray teacherArray = new JSONArray(jsonObject.getString("teachers"));
                                    if (teacherArray.length() > 0) {
                                        JSONObject teacherObject = teacherArray.getJSONObject(0);
                                        String teacherName = teacherObject.getString("nickname");
                                        hashMap.put("teacherName", teacherName);
                                    } else {
                                        hashMap.put("teacherName", "");
                                    }
                                    hashMap.put("treeid", treeid);
                                    hashMap.put("name", name);
                                    hashMap.put("lessonNum", lessonNum);
                                    hashMap.put("middlePicture", middlePicture);
                                    hashMap.put("status", status);
                                    hashMap.put("studentNum", studentNum);
                                    hashMap.put("subtitle", subtitle);
                                    hashMap.put("type", type);
                                    hashMap.put("score", score);
                                    hashMap.put("signInNumber", signInNumber);
                                    hashMap.put("userSignInStatus", userSignInStatus);
                                    hashMap.put("courseClassId", courseClassId);
                                    hashMap.put("memberLearnedNum", memberLearnedNum);
                                    hashMap.put("price", price);
                                    dataList.add(hashMap);
                                }
                                arrayList.add(dataList);
                            }
                        }
                    } else if (code.equals("2004")) {
                        publishProgress(2);
                    } else if (code.equals("2001")) {
                        publishProgress(3);
                    }
                    // Success depends only on code 1000. For example, 1000 without a data field
                    // still succeeds and yields no groups, which shows the no-info layout.
                    flag = code.equals("1000");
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
            // Value 1 shows the loading layout; 2 and 3 clear the stored user info and show
            // different re-login messages.
            if (values[0] == 1) {
                jiazai_layout.setVisibility(View.VISIBLE);
            } else if (values[0] == 2) {
                pu.clearUserInfo();
                Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG).show();
            } else if (values[0] == 3) {
                pu.clearUserInfo();
                Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG).show();
            }
        }

        //此方法在主线程执行，任务执行的结果作为此方法的参数返回
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);// result就是doInBackground的返回值

            // The task can finish after the fragment has left its activity; the result is dropped
            // then, before any view or resource is touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            jiazai_layout.setVisibility(View.GONE);
            // The fragment's lists are swapped for this task's lists even when the load failed;
            // the adapter reads these fields directly.
            group_all = groupList;
            arrayList_all = arrayList;

            if (result) {
                mHasLoadedOnce = true;
                load_fail_layout.setVisibility(View.GONE);
                // A successful reply with both course arrays empty produces no groups, so the
                // no-info layout is shown instead of the list.
                if (group_all.size() == 0) {
                    no_info_layout.setVisibility(View.VISIBLE);
                    my_listview.setVisibility(View.GONE);
                } else {
                    // A new adapter is created for each successful load, after the lists are
                    // replaced, so it counts the new groups.
                    schoolCourseAdapter = new SchoolCourseAdapter();
                    my_listview.setAdapter(schoolCourseAdapter);
                    no_info_layout.setVisibility(View.GONE);
                    my_listview.setVisibility(View.VISIBLE);
                    // Expands every group so all courses show without a tap.
                    isOpenGroup(true);// 二级标题展开
                }
            } else {
                my_listview.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.VISIBLE);

                // For login-conflict codes, the stored login flag is set to "0" and a re-login
                // dialog is shown instead of a message toast.
                if (code.equals("2001") || code.equals("2004")) {
                    pu.setIsLogin("0");
                    DialogUtil.restartLogin(getActivity());
                } else {
                    // Otherwise the server's msg is shown when present, or else a generic
                    // network-unavailable text.
                    if (!TextUtils.isEmpty(msg)) {
                        PublicUtils.showToast(getActivity(), msg, 0);
                    } else {
                        PublicUtils.showToast(getActivity(), getResources().getString(R.string.net_inAvailable), 0);
                    }
                }
            }
        }
    }

    /**
     * Reads group titles from group_all and courses from arrayList_all by position, and relies on
     * the two lists having the same length and order.
     */
    private class SchoolCourseAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return group_all.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_all.get(groupPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return arrayList_all.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return arrayList_all.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the header only when no recycled view is offered, and without a parent.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.course_catalogue_group_item, null);
            }
            TextView catalogue_title_text = (TextView) convertView.findViewById(R.id.catalogue_title_text);
            catalogue_title_text.setText(group_all.get(groupPosition));
            // Any header tap re-expands every group, so all groups stay open.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpenGroup(true);
                }
            });
            return convertView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course, null);
            }
            TextView course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
            ImageView course_img = (ImageView) convertView.findViewById(R.id.course_img);
            ImageView free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
            TextView study_time = (TextView) convertView.findViewById(R.id.study_time);

            // Every key read here was put for each course during parsing, so none of these gets
            // returns null.
            HashMap<String, String> hashMap = arrayList_all.get(groupPosition).get(childPosition);
            final String middlePicture = hashMap.get("middlePicture").trim();
            final String lessonNum = hashMap.get("lessonNum").trim();
            final String name = (hashMap.get("name")).trim();
            final String treeid = hashMap.get("treeid").trim();
            final String price = hashMap.get("price").trim();

            course_name_text.setText(name);
            // Picks the badge by price: the free icon when PublicUtils.IsEmpty reports the price
            // empty, the VIP icon otherwise.
            if (PublicUtils.IsEmpty(price)) {
                free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
            } else {
                free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
            }
            // For example, a lessonNum of "12" shows "12" followed by the course-hours suffix
            // string.
            study_time.setText(lessonNum + getResources().getString(R.string.course_hours));
            // Loads the cover image asynchronously into the ImageView, which may be recycled.
            imageLoader.displayImage(middlePicture, course_img, ImageLoaderOptions.courseOptions);

            // The tap is handled on the row view itself, because isChildSelectable returns false.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the player for this course with flag "online", the course id, title
                    // and picture, and request code 1.
                    Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
                    intent.putExtra("flag", "online");
                    intent.putExtra("treeid", treeid);
                    intent.putExtra("tree_name", name);
                    intent.putExtra("pic", middlePicture);
                    intent.putExtra("publicCourse", isCenter);
                    startActivityForResult(intent, 1);
                }
            });
            return convertView;
        }

        /**
         * Children are not selectable through the list, so row taps go only through the listener
         * set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Only defers to the base class; a task that finishes later is handled by the activity check
     * in onPostExecute.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
