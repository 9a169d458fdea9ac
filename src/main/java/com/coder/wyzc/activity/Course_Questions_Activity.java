/*
 * Shows a paged list of questions tied to one video, fetched from a remote endpoint, decoded,
 * parsed into string maps and drawn by an inner adapter. onCreate wires the views and starts the
 * first load, and every load runs a background task whose mode string sets its behaviour: "0" is
 * the first load or a retry and shows the loading layout, "1" appends the next page, and "2" is
 * pull-to-refresh and replaces the list. The task writes the shared fields arrayList,
 * arrayList_all, page and totalpage, and the adapter and click handlers read them. The load-more
 * listener is installed only after a successful load that returns rows.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.wyzc.R;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.kzxt.views.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Course_Questions_Activity extends Activity {
    private String video_id;
    private Button course_question_title_button;
    private CustomListView course_question_listview;
    /**
     * arrayList collects loaded rows, and after each finished task arrayList_all is pointed at
     * that same list object, so both name one list while the adapter and item clicks read
     * arrayList_all.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private ArrayList<HashMap<String, String>> arrayList_all;
    private CourseQuestionsAdapter adapter;
    private LinearLayout jiazai_layout;
    private LinearLayout load_fail_layout;
    private RelativeLayout network_set_layout;
    private Button load_fail_button;
    private LinearLayout no_info_layout;
    /**
     * The last requested page, counted from 1; load-more raises it before requesting and lowers it
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Set from the totalPages field of every response and compared with page to decide whether
     * more pages exist.
     */
    private int totalpage;
    private PublicUtils pu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_questions);
        UILApplication.getInstance().addActivity(this);
        pu = new PublicUtils(Course_Questions_Activity.this);
        video_id = getIntent().getStringExtra("video_id");
        arrayList = new ArrayList<HashMap<String, String>>();
        arrayList_all = new ArrayList<HashMap<String, String>>();
        course_question_title_button = ((Button) this
                .findViewById(R.id.course_question_title_button));
        course_question_title_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        course_question_listview = ((CustomListView) this
                .findViewById(R.id.course_question_listview));
        jiazai_layout = ((LinearLayout) this.findViewById(R.id.jiazai_layout));
        load_fail_layout = ((LinearLayout) this
                .findViewById(R.id.load_fail_layout));
        network_set_layout = ((RelativeLayout) this
                .findViewById(R.id.network_set_layout));
        load_fail_button = ((Button) this.findViewById(R.id.load_fail_button));
        no_info_layout = ((LinearLayout) this
                .findViewById(R.id.no_info_layout));
        adapter = new CourseQuestionsAdapter();
        course_question_listview.setAdapter(adapter);
        course_question_listview
                .setOnRefreshListener(new CustomListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // On newer platforms the task runs on the shared executor; otherwise plain
                        // execute is used. A refresh always asks for page 1 in mode "2", so the
                        // old rows are dropped rather than appended to.
                        if (Constants.API_LEVEL_11) {
                            new Course_Questions_Task("2").executeOnExecutor(
                                    Constants.exec, video_id, String.valueOf(1));// 分页
                        } else {

                            new Course_Questions_Task("2").execute(video_id,
                                    String.valueOf(1));// 分页
                        }
                    }
                });
        course_question_listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {

                        // The click position is shifted down by one, so list position 1 maps to
                        // index 0; this assumes exactly one row sits before the data rows.
                        HashMap<String, String> hashMap = arrayList_all
                                .get(arg2 - 1);
                        String id = hashMap.get("id");
                        String title = hashMap.get("title");
                        String score = hashMap.get("score");
                        String ctime = hashMap.get("ctime");
                        String ans_count = hashMap.get("ans_count");
                        String treename = hashMap.get("treename");
                        String treetitle = hashMap.get("treetitle");
                        String username = hashMap.get("username");
                        String userface = hashMap.get("userface");
                        // Only id, ctime and ans_count are passed to the detail screen.
                        Intent intent = new Intent(Course_Questions_Activity.this,
                                Question_Detai_Activity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("ctime", ctime);
                        intent.putExtra("ans_count", ans_count);
                        startActivity(intent);
                    }
                });
        network_set_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the general settings screen on newer platforms and the wireless settings
                // screen on older ones.
                if (Constants.API_LEVEL_11) {
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }

            }
        });
        // The first load uses mode "0", so the full-screen loading layout is shown while it runs.
        if (Constants.API_LEVEL_11) {
            new Course_Questions_Task("0").executeOnExecutor(
                    Constants.exec, video_id, String.valueOf(1));// 分页
        } else {

            new Course_Questions_Task("0").execute(video_id,
                    String.valueOf(1));// 分页
        }
        load_fail_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                network_set_layout.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.GONE);
                // A retry hides the failure layouts, sets page back to 1 and starts a new empty
                // list; mode "0" does not set reset, so the page-1 rows go straight into this
                // fresh list.
                page = 1;
                arrayList = new ArrayList<HashMap<String, String>>();
                if (Constants.API_LEVEL_11) {
                    new Course_Questions_Task("0").executeOnExecutor(
                            Constants.exec, video_id, String.valueOf(1));// 分页
                } else {

                    new Course_Questions_Task("0").execute(video_id,
                            String.valueOf(1));// 分页
                }
            }
        });
    }

    /**
     * params[0] is the video id and params[1] the page number as a string. The result is true only
     * when the response code is "1000" and a data field is present.
     */
    private class Course_Questions_Task extends
            AsyncTask<String, Integer, Boolean> {
        private String isload_more;
        /**
         * Rows parsed in the background are kept here and merged into the shared list only in
         * onPostExecute, on the UI thread.
         */
        private ArrayList<HashMap<String, String>> result_list = new ArrayList<HashMap<String, String>>();
        private boolean reset = false;

        public Course_Questions_Task(String isload_more) {
            this.isload_more = isload_more;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            // Sends the loading state to onProgressUpdate, which runs on the UI thread and sets
            // the spinner for the current mode.
            publishProgress(1);
            try {
                // The query asks for 10 rows per page. For example, video 42 and page 3 give
                // video_id=42&preNum=10&p=3 followed by the device id.
                String jsonStrDes = new CCM_File_down_up()
                        .read_Json_NoThread("http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1&c=getVideoAsk&video_id="
                                + params[0] + "&preNum=10" + "&p=" + params[1]
                                + "&deviceId=" + pu.getImeiNum());
                // An empty or null response leaves flag false and leads to the failure branch.
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // The response is decoded with a fixed key before parsing. Any decode or JSON
                    // error is caught below and counted as a failure.
                    String jsonStr = Decrypt_Utils
                            .decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    // reset is set before the code check, so even a failed refresh empties the
                    // list. For example, a refresh with code "2000" gets result false, the list is
                    // cleared, and because the mode is not "1" the failure layouts are shown.
                    if (isload_more.equals("2")) {
                        reset = true;
                    }
                    // A missing totalPages key throws, so the load counts as failed. This field is
                    // written from the background thread.
                    totalpage = jsonO.getInt("totalPages");
                    if (code.equals("1000")) {
                        if (jsonO.has("data")) {
                            String jsonDec = jsonO.getString("data");
                            JSONArray array = new JSONArray(jsonDec);
                            // Each element must carry all nine keys, or getString throws. Rows
                            // parsed before that point stay in result_list and are still appended
                            // in onPostExecute even though the result is false.
                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                JSONObject jsonObject = array.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String title = jsonObject.getString("title");
                                String score = jsonObject.getString("score");
                                String ctime = jsonObject.getString("ctime");
                                String ans_count = jsonObject
                                        .getString("ans_count");
                                String treename = jsonObject
                                        .getString("treename");
                                String treetitle = jsonObject
                                        .getString("treetitle");
                                String username = jsonObject
                                        .getString("username");
                                String userface = jsonObject
                                        .getString("userface");
                                hashMap.put("id", id);
                                hashMap.put("title", title);
                                hashMap.put("score", score);
                                hashMap.put("ctime", ctime);
                                hashMap.put("ans_count", ans_count);
                                hashMap.put("treename", treename);
                                hashMap.put("treetitle", treetitle);
                                hashMap.put("username", username);
                                hashMap.put("userface", userface);
                                result_list.add(hashMap);
                            }
                            // Success is reported even when the array is empty; onPostExecute then
                            // shows the no-info layout.
                            flag = true;
                        }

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
            if (values[0] == 1) {
                // Load-more and refresh keep the full-screen loading layout hidden, because the
                // list shows its own progress for those.
                if (isload_more.equals("1") || isload_more.equals("2")) {
                    jiazai_layout.setVisibility(View.GONE);
                } else {
                    jiazai_layout.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            jiazai_layout.setVisibility(View.GONE);
            course_question_listview.onRefreshComplete();
            // This runs whatever the result, so a refresh always replaces the list and any rows in
            // result_list are always added.
            if (reset) {
                arrayList = new ArrayList<HashMap<String, String>>();
            }
            arrayList.addAll(result_list);
            arrayList_all = arrayList;
            adapter.notifyDataSetChanged();
            if (result) {
                if (isload_more.equals("1")) {
                    course_question_listview.onLoadMoreComplete();
                    adapter.notifyDataSetChanged();
                }
                if (isload_more.equals("2")) {
                    // After a successful refresh page goes back to 1, so the next load-more asks
                    // for page 2.
                    page = 1;
                    course_question_listview.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
                network_set_layout.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.GONE);
                // An empty list hides the list view, shows the no-info layout and turns load-more
                // off.
                if (arrayList_all.size() == 0) {
                    course_question_listview.setVisibility(View.GONE);
                    no_info_layout.setVisibility(View.VISIBLE);
                    course_question_listview.setCanLoadMore(false);
                } else {
                    course_question_listview.setVisibility(View.VISIBLE);
                    no_info_layout.setVisibility(View.GONE);
                    course_question_listview.setCanLoadMore(true);
                    // The listener is replaced after every successful load that has rows. With
                    // totalpage 5 and page 2, a load-more asks for page 3; once page reaches
                    // totalpage it calls onLoadMoreComplete_full and makes no request.
                    course_question_listview
                            .setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    if (totalpage > page) {
                                        page += 1;
                                        if (Constants.API_LEVEL_11) {
                                            new Course_Questions_Task("1")
                                                    .executeOnExecutor(
                                                            Constants.exec,
                                                            video_id,
                                                            String.valueOf(page));// 分页
                                        } else {

                                            new Course_Questions_Task("1")
                                                    .execute(video_id,
                                                            String.valueOf(page));// 分页
                                        }

                                    } else {
                                        course_question_listview
                                                .onLoadMoreComplete_full();
                                    }

                                }
                            });
                }

            } else if (isload_more.equals("1")) {
                // Undoes the increment from onLoadMore, so the next attempt asks for the same page
                // again.
                page -= 1;
                course_question_listview.onLoadMoreComplete();
            } else {

                // A failed first load, retry or refresh hides the list and shows the
                // network-settings and retry layouts.
                course_question_listview.setVisibility(View.GONE);
                course_question_listview.setCanLoadMore(false);
                network_set_layout.setVisibility(View.VISIBLE);
                load_fail_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reads arrayList_all by position, so notifyDataSetChanged must follow any change of that
     * reference.
     */
    class CourseQuestionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList_all.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList_all.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; its child views are still looked up on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(Course_Questions_Activity.this)
                        .inflate(R.layout.my_question_list_item, null);
            }
            TextView my_question_content_text = (TextView) convertView
                    .findViewById(R.id.my_question_content_text);
            TextView question_jifen_text = (TextView) convertView
                    .findViewById(R.id.question_jifen_text);
            TextView question_time = (TextView) convertView
                    .findViewById(R.id.question_time);
            TextView question_number_text = (TextView) convertView
                    .findViewById(R.id.question_number_text);
            TextView question_course_name_text = (TextView) convertView
                    .findViewById(R.id.question_course_name_text);
            HashMap<String, String> hashMap = arrayList_all.get(position);
            String id = hashMap.get("id");
            String title = hashMap.get("title");
            String score = hashMap.get("score");
            String ctime = hashMap.get("ctime");
            String ans_count = hashMap.get("ans_count");
            String treename = hashMap.get("treename");
            String treetitle = hashMap.get("treetitle");
            String username = hashMap.get("username");
            String userface = hashMap.get("userface");

            question_course_name_text.setText(treename);
            my_question_content_text.setText(title);
            // Shows the score between a fixed prefix and suffix.
            question_jifen_text.setText("悬赏：" + score + "金币");
            // ctime must be numeric, or Long.parseLong throws NumberFormatException. Only the
            // first ten characters of the formatted date are kept, and a shorter string would
            // throw.
            question_time
                    .setText(DateUtil.getDateString(Long.parseLong(ctime))
                            .substring(0, 10));
            // Shows the answer count inside a fixed label.
            question_number_text.setText("回答(" + ans_count + ")");

            return convertView;
        }

    }
}
