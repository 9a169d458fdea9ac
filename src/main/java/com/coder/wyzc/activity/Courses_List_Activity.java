/*
 * Fetches the list of course tags for the channel id passed in the intent, then builds one tab
 * button per tag in the bottom bar and one course list fragment per tag, showing the fragment of
 * the selected button. A background task downloads, decrypts and parses the JSON into maps, and
 * its UI-thread callback builds the buttons. arrayList_button and list_Fragments are filled in the
 * same loop, so index i in each refers to entry i of arrayList_all. Only the first fragment is
 * added at load time; each other one is added on its first click. The back key and the title
 * button both finish with result 1.
 */
package com.coder.wyzc.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * to search the courses by tag through networking
 *
 */
public class Courses_List_Activity extends FragmentActivity {

    private FragmentManager manager;
    /**
     * Begun in onCreate and committed only once, when the first tag's fragment is added in
     * onPostExecute; click handlers begin their own transactions.
     */
    private FragmentTransaction transaction;

    /**
     * Scratch reference shared by the load loop and the click handlers; after a click it holds the
     * last fragment the hide loop touched, not necessarily the visible one.
     */
    private Course_List_Fragment course_List_Fragment;

    /**
     * Loading dialog created in onProgressUpdate and cancelled in onPostExecute or onDestroy,
     * whichever comes first.
     */
    private Dialog dialog;

    private PublicUtils pu;
    private LinearLayout layout_bottom;
    /**
     * Tag entries with keys id, name, info, img and ctime; replaced by the task's list when the
     * load succeeds.
     */
    private ArrayList<HashMap<String, String>> arrayList_all;
    private ArrayList<Course_List_Fragment> list_Fragments;
    private Button back_title_button;
    private View heard_view;

    private String channel_id;
    private ArrayList<Button> arrayList_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_list);
        super.onCreate(savedInstanceState);
        // 将此Activity添加到Applicaion中进行统一管理
        UILApplication.getInstance().addActivity(this);

        pu = new PublicUtils(Courses_List_Activity.this);

        // the collection of button
        arrayList_button = new ArrayList<Button>();

        arrayList_all = new ArrayList<HashMap<String, String>>();

        // May be null when the extra is absent; string concatenation would then put the text
        // "null" into the request URL.
        channel_id = getIntent().getStringExtra("channel_id");
        list_Fragments = new ArrayList<Course_List_Fragment>();

        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        heard_view = (View) findViewById(R.id.heard_view);
        back_title_button = (Button) findViewById(R.id.back_title_button);
        back_title_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });

        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);

        // Picks the executor-based start when Constants.API_LEVEL_11 is set, otherwise the plain
        // execute call.
        if (Constants.API_LEVEL_11) {
            new Course_Tag_AsyncTask().executeOnExecutor(Constants.exec,
                    channel_id);
        } else {
            new Course_Tag_AsyncTask().execute(channel_id);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes with result 1; other keys return
        // false without calling super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            // 返回键
            setResult(1);
            finish();
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // Cancelling here keeps a still-showing loading dialog from outliving the activity's
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the tag list off the UI thread and builds the tab buttons and fragments when it
     * finishes; returns true only for a parsed response with code "1000".
     */
    private class Course_Tag_AsyncTask extends
            AsyncTask<String, Integer, Boolean> {

        /**
         * Filled on the background thread and handed to the activity only in onPostExecute, so a
         * failed load never touches arrayList_all.
         */
        ArrayList<HashMap<String, String>> arrayList;

        public Course_Tag_AsyncTask() {
            super();
            arrayList = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Posts 1 to onProgressUpdate so the loading dialog appears on the UI thread before
            // the network call starts.
            publishProgress(1);
            boolean result = false;

            try {
                CCM_File_down_up hUtils = new CCM_File_down_up();
                // The channel id and the device id from PublicUtils are appended as query
                // parameters.
                String string = "http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1&c=getMajorList&channel_id="
                        + params[0] + "&deviceId=" + pu.getImeiNum();
                String jsonStrDes = hUtils.read_Json_NoThread(string);

                // A null or empty response skips parsing and leaves result false.
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // 解密
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);

                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    // The data field holds a JSON array, read as a string and parsed a second
                    // time.
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        JSONArray jsonArray = new JSONArray(jsonDec);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when a key is missing; the catch below then turns
                            // one incomplete entry into a failure of the whole load.
                            String id = jsonObject.getString("id");
                            String name = jsonObject.getString("name");
                            String info = jsonObject.getString("info");
                            String img = jsonObject.getString("img");
                            String ctime = jsonObject.getString("ctime");
                            hashMap.put("id", id);
                            hashMap.put("name", name);
                            hashMap.put("info", info);
                            hashMap.put("img", img);
                            hashMap.put("ctime", ctime);
                            arrayList.add(hashMap);
                        }
                        result = true;
                    } else {
                        result = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // 1 is the only value posted, so this branch always handles the start of loading.
            if (values[0] == 1) {
                // Skips showing the dialog if the activity is already closing.
                if (!isFinishing()) {
                    dialog = MyPublicDialog.createLoadingDialog(
                            Courses_List_Activity.this, "加载中...");
                    dialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (result) {

                arrayList_all = arrayList;
                // A successful but empty list hides the header and shows the same failure toast as
                // a failed load.
                if (arrayList_all.size() == 0) {
                    heard_view.setVisibility(View.GONE);
                    Toast.makeText(Courses_List_Activity.this
                                    .getApplicationContext(), "连接服务器失败。", 0)
                            .show();
                } else {
                    for (int i = 0; i < arrayList_all.size(); i++) {

                        LinearLayout.LayoutParams rParams;
                        Button button = new Button(Courses_List_Activity.this,
                                null);
                        // Each button gets wrap-content width, a height from woying_26_dip, a left
                        // margin from woying_4_dip and weight 1, so the buttons share the bar's
                        // spare width.
                        rParams = (LinearLayout.LayoutParams) new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                (int) (getResources().getDimension(
                                        R.dimen.woying_26_dip)));
                        rParams.setMargins(
                                (int) (getResources()
                                        .getDimension(R.dimen.woying_4_dip)),
                                0, 0, 0);
                        rParams.weight = 1;
                        button.setLayoutParams(rParams);

                        button.setText(arrayList_all.get(i).get("name"));
                        button.setTextSize(12);
                        button.setBackgroundResource(R.drawable.course_heard_touming);
                        button.setTextColor(getResources().getColor(
                                R.color.hei2_new));
                        // Padding is set after each setBackgroundResource call, since a background
                        // drawable with its own padding can replace the view's padding.
                        button.setPadding(
                                (int) (getResources()
                                        .getDimension(R.dimen.woying_12_dip)),
                                0,
                                (int) (getResources()
                                        .getDimension(R.dimen.woying_12_dip)),
                                0);
                        layout_bottom.addView(button);
                        // add button to common list
                        arrayList_button.add(button);
                        heard_view.setVisibility(View.VISIBLE);

                        // A new fragment for every tag, stored at index i of list_Fragments to
                        // match button i and entry i.
                        course_List_Fragment = new Course_List_Fragment();
                        // The first tag starts selected and its fragment is the only one added
                        // during loading.
                        if (i == 0) {
                            button.setBackgroundResource(R.drawable.course_heard_selcet);
                            button.setTextColor(getResources().getColor(
                                    R.color.lan_new));
                            button.setPadding(
                                    (int) (getResources()
                                            .getDimension(R.dimen.woying_12_dip)),
                                    0,
                                    (int) (getResources()
                                            .getDimension(R.dimen.woying_12_dip)),
                                    0);
                            transaction.add(R.id.fragment_container,
                                    course_List_Fragment);
                            // The fragment learns which tag to list through the entry's id.
                            course_List_Fragment.setTextString(arrayList_all
                                    .get(0).get("id"));
                            // The commit is skipped when the activity is finishing, which also
                            // leaves the first fragment unadded.
                            if (!isFinishing()) {
                                transaction.commitAllowingStateLoss();
                            }

                        } else {
                            // Every other tag starts unselected; its fragment stays unadded until
                            // its button is first clicked.
                            button.setBackgroundResource(R.drawable.course_heard_touming);
                            button.setPadding(
                                    (int) (getResources()
                                            .getDimension(R.dimen.woying_12_dip)),
                                    0,
                                    (int) (getResources()
                                            .getDimension(R.dimen.woying_12_dip)),
                                    0);
                        }
                        // add fragment to fragment list
                        list_Fragments.add(course_List_Fragment);
                        // Each button gets its own listener, but all of them share the activity's
                        // lists and fragment manager.
                        button.setOnClickListener(new View.OnClickListener() {
                            // Set to a fresh transaction when the clicked button is found in the
                            // loop below, then committed after the loop.
                            FragmentTransaction transaction;

                            @Override
                            public void onClick(View v) {
                                // judge the id
                                for (int id = 0; id < arrayList_button.size(); id++) {
                                    Button button = arrayList_button.get(id);
                                    if (button.equals(v)) {
                                        transaction = manager
                                                .beginTransaction();
                                        button.setBackgroundResource(R.drawable.course_heard_selcet);
                                        button.setTextColor(getResources()
                                                .getColor(R.color.lan_new));
                                        button.setPadding(
                                                (int) (getResources()
                                                        .getDimension(R.dimen.woying_12_dip)),
                                                0,
                                                (int) (getResources()
                                                        .getDimension(R.dimen.woying_12_dip)),
                                                0);

                                        // add select fragment
                                        course_List_Fragment = list_Fragments
                                                .get(id);
                                        // Lazy add on first selection; later clicks only show the
                                        // fragment again, keeping its state.
                                        if (!course_List_Fragment.isAdded()) {
                                            transaction
                                                    .add(R.id.fragment_container,
                                                            course_List_Fragment);
                                            course_List_Fragment
                                                    .setTextString(arrayList_all
                                                            .get(id).get("id"));
                                        }
                                        transaction.show(course_List_Fragment);
                                        // hide the others
                                        for (int remove_id = 0; remove_id < list_Fragments
                                                .size(); remove_id++) {
                                            // Only fragments already added can be hidden; unadded
                                            // ones have nothing on screen.
                                            if (remove_id != id) {
                                                course_List_Fragment = list_Fragments
                                                        .get(remove_id);
                                                if (course_List_Fragment.isAdded()) {
                                                    transaction
                                                            .hide(course_List_Fragment);
                                                }
                                            }
                                        }
                                    } else {
                                        // Each button not clicked is restyled as unselected,
                                        // whatever its previous state.
                                        button.setBackgroundResource(R.drawable.course_heard_touming);
                                        button.setTextColor(getResources()
                                                .getColor(R.color.hei2_new));
                                        button.setPadding(
                                                (int) (getResources()
                                                        .getDimension(R.dimen.woying_12_dip)),
                                                0,
                                                (int) (getResources()
                                                        .getDimension(R.dimen.woying_12_dip)),
                                                0);
                                    }
                                }
                                // Commit with state loss allowed, skipped if the activity is
                                // finishing.
                                if (!isFinishing()) {
                                    transaction.commitAllowingStateLoss();
                                }
                            }
                        });
                    }
                }
            } else {
                // Reached on network failure, decryption or parse error, or a response code other
                // than "1000".
                Toast.makeText(
                        Courses_List_Activity.this.getApplicationContext(),
                        "连接服务器失败。", 0).show();
            }
        }
    }
}
