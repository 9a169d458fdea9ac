/*
 * Shows a pull-to-refresh list of the users who liked a poster or praised it. The "type" extra
 * chooses which of the two. onCreate wires the views and starts a PostersLikeTask for page 1. Each
 * task fetches one page of up to 20 users on Constants.exec, decrypts and parses the JSON into
 * string maps in the shared list field, and on the UI thread assigns that list to arrayList, which
 * LikeAdapter reads. The task's mode string picks the loading and refresh behaviour. page and
 * totalpage are shared between tasks to decide whether more data exists.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有点赞和赞过的同学页面
 */

public class Posters_All_like_User_Activity extends Activity {

    /**
     * Both come from the launching Intent; type chooses the title and also the request endpoint.
     */
    private String postersId, type;
    private ImageView leftImage;
    private TextView title;
    private PullToRefreshListView mPullListView;
    private ListView my_listview;
    private LikeAdapter adapter;
    /**
     * arrayList backs the adapter, while list is filled by the background task and only becomes
     * arrayList after a successful load, so new rows appear only after onPostExecute.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private ArrayList<HashMap<String, String>> list;
    private ImageLoader imageLoader;
    private LinearLayout load_fail_layout, jiazai_layout;
    private Button load_fail_button;
    /**
     * Last page number requested by the pull-up path; a successful pull-down refresh resets it to
     * 1.
     */
    private int page = 1;// 表示网络请求页数
    /**
     * Taken from the response's totalPages; when it equals page the list reports that no more data
     * exists.
     */
    private int totalpage;//总页数
    private PublicUtils pu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posters_all_like_user);
        pu = new PublicUtils(this);
        postersId = getIntent().getStringExtra("postersId");
        type = getIntent().getStringExtra("type");
        imageLoader = ImageLoader.getInstance();
        arrayList = new ArrayList<>();
        list = new ArrayList<>();
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        // type is used without a null check, so the Intent must carry it; a value other than
        // "like" or "praise" keeps the layout's title, and the task then sends no request and ends
        // in the failure layout.
        if (type.equals("like")) {
            title.setText(getResources().getString(R.string.liked_people));
        } else if (type.equals("praise")) {
            title.setText(getResources().getString(R.string.praised_people));
        }
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPullListView = (PullToRefreshListView) findViewById(R.id.mpullListView);
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);
        // Only pull-down refresh is enabled here; pull-up and scroll loading are switched off.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);

        my_listview = mPullListView.getRefreshableView();
        adapter = new LikeAdapter();
        my_listview.setDivider(getResources().getDrawable(R.color.gray_line));
        my_listview.setDividerHeight(1);
        my_listview.setCacheColorHint(getResources().getColor(R.color.transparent));
        my_listview.setSelector(R.color.transparent);
        my_listview.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1 in mode "2", which makes the task start a fresh
                // list instead of appending.
                new PostersLikeTask("2").executeOnExecutor(Constants.exec, String.valueOf(1));

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page advances before the request, and the new value is sent as the page
                // parameter.
                page = page + 1;
                new PostersLikeTask("1").executeOnExecutor(Constants.exec, String.valueOf(page));
            }

        });
        mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (my_listview.getLastVisiblePosition() == (my_listview
                                .getCount() - 1)) {
                        }

                        if (my_listview.getFirstVisiblePosition() == 0) {

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-down refresh is allowed only while the list sits at its very top (scroll
                // offset 0), so dragging down mid-list just scrolls.
                int scrollY = PublicUtils
                        .getScrollY((ListView) my_listview);
                if (scrollY == 0 ) {
                    mPullListView.setPullRefreshEnabled(true);
                } else
                    mPullListView.setPullRefreshEnabled(false);
                // When every row fits on screen, for example 5 rows with room for 8, the footer is
                // told there is no more data.
                if(totalItemCount<=visibleItemCount){
                    mPullListView.setHasMoreData(false);
                }
            }
        });
        load_fail_button.setOnClickListener(new View.OnClickListener() {    //重试监听
            @Override
            public void onClick(View view) {
                load_fail_layout.setVisibility(View.GONE);
                new PostersLikeTask("0").executeOnExecutor(Constants.exec, String.valueOf(1));
            }
        });
        // The first load runs in mode "0", the only mode that shows the jiazai_layout loading
        // view.
        new PostersLikeTask("0").executeOnExecutor(Constants.exec, String.valueOf(1));    //开启task任务
    }

    @Override
    public void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        StatService.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //点赞task任务
    private class PostersLikeTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Mode string: "0" for first load or retry, "1" for next page, "2" for pull-down refresh.
         */
        private String isload_more;

        public PostersLikeTask(String isload_more) {
            this.isload_more = isload_more;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // publishProgress runs onProgressUpdate on the UI thread, so the loading view is set
            // before the network call blocks this thread.
            publishProgress(1);
            boolean flag = false;
            try {
                String jsonStrDes = null;
                String jsonStr = null;
                if (type.equals("like")) {
                    // Both endpoints ask for 20 rows per page with the page number from
                    // strings[0]; the praise request prefixes the id with "cmt" and adds
                    // type=Poster.
                    jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getUsersOfLikePosterAction?id=" + postersId + "&deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&pageNum=20&page=" + strings[0]);
                } else if (type.equals("praise")) {
                    jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getAppraiseInfoAction?appraiseid=cmt" + postersId + "&deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&pageNum=20&page=" + strings[0] + "&type=Poster");
                }
                // A null or empty response skips parsing and leaves flag false, which
                // onPostExecute treats as a failed load.
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // The body is decrypted with a fixed key before it is parsed as JSON.
                    jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    // getString throws if "msg" is absent, so such a response ends in the catch
                    // below as a failed load.
                    jsonO.getString("msg");
                    if (jsonO.has("totalPages")) {
                        totalpage = jsonO.getInt("totalPages");
                    }
                    // Only a refresh replaces list with a new one; the other modes add to the
                    // existing list.
                    if (isload_more.equals("2")) {
                        list = new ArrayList<>();
                    }
                    // Success needs code "1000" and a data field; an empty data array still
                    // succeeds and yields no new rows.
                    if (code.equals("1000") && jsonO.has("data")) {
                        flag = true;
                        String data = jsonO.getString("data");
                        JSONArray jsonoData = new JSONArray(data);
                        if (jsonoData.length() > 0) {
                            for (int i = 0; i < jsonoData.length(); i++) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                JSONObject jsonObject = jsonoData.getJSONObject(i);
                                // Each user object must carry all four keys; a missing one throws
                                // and the load is reported as failed.
                                String gender = jsonObject.getString("gender");
                                String userName = jsonObject.getString("userName");
                                String userFace = jsonObject.getString("userFace");
                                String className = jsonObject.getString("className");
                                hashMap.put("gender", gender);
                                hashMap.put("userName", userName);
                                hashMap.put("userFace", userFace);
                                hashMap.put("className", className);
                                list.add(hashMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any network or JSON exception is reported to onPostExecute as a failed load.
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Modes "1" and "2" already show progress in the pull header or footer, so the
            // full-screen loading view is hidden; only mode "0" shows it.
            if (values[0] == 1) {
                if (isload_more.equals("1") || isload_more.equals("2")) {
                    jiazai_layout.setVisibility(View.GONE);
                } else {
                    jiazai_layout.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // UI updates are skipped once the activity is finishing, so views of a closing screen
            // are not touched.
            if (!isFinishing()) {
                jiazai_layout.setVisibility(View.GONE);
                if (result) {
                    // arrayList becomes the same object the task filled, and the adapter reads it
                    // directly from now on.
                    arrayList = list;
                    adapter.notifyDataSetChanged();
                    my_listview.setVisibility(View.VISIBLE);
                    load_fail_layout.setVisibility(View.GONE);
                    if (isload_more.equals("1")) {
                        mPullListView.onPullUpRefreshComplete();
                    }
                    if (isload_more.equals("2")) {
                        // After a refresh, page returns to 1, so the next pull-up requests page 2.
                        page = 1;
                        mPullListView.onPullDownRefreshComplete();
                    }
                    // Example: totalPages 3 with page 3 turns more-data off; with page 2 it stays
                    // on.
                    if (totalpage == page) {  //没有更多数据
                        mPullListView.setHasMoreData(false);
                    } else {
                        mPullListView.setHasMoreData(true);
                    }
                } else if (isload_more.equals("2")) {
                    // A failed refresh only closes the header and keeps the current rows; a failed
                    // first load or next page hides the list and shows the retry layout.
                    mPullListView.onPullDownRefreshComplete();
                } else {
                    my_listview.setVisibility(View.GONE);
                    load_fail_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Renders arrayList rows with the give_class_member_item layout, inflating a view only when no
     * recycled one is passed in.
     */
    class LikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(Posters_All_like_User_Activity.this).inflate(R.layout.give_class_member_item, null);
            }
            TextView member_tx = (TextView) view.findViewById(R.id.member_tx);
            TextView class_tx = (TextView) view.findViewById(R.id.class_tx);
            ImageView member_img = (ImageView) view.findViewById(R.id.member_img);
            ImageView sex_img = (ImageView) view.findViewById(R.id.sex_img);
            View fenge_view = view.findViewById(R.id.fenge_view);
            // The separator inside the item is hidden for every row because the ListView draws its
            // own 1px divider.
            fenge_view.setVisibility(View.GONE);
            HashMap<String, String> hashMap = arrayList.get(i);
            String class_name = hashMap.get("className");
            String user_name = hashMap.get("userName");
            String user_img = hashMap.get("userFace");
            // Any gender other than "male", including an empty string, shows the female icon.
            if (hashMap.get("gender").equals("male")) {
                sex_img.setBackgroundResource(R.drawable.user_male);
            } else {
                sex_img.setBackgroundResource(R.drawable.user_female);
            }
            // Names longer than 7 characters are cut to their first 6 plus "...", so "Alexander1"
            // shows as "Alexan..."; a 7-character name shows in full.
            if (user_name.length() > 7) {
                member_tx.setText(user_name.substring(0, 6) + "...");

            } else {
                member_tx.setText(user_name);
            }
            class_tx.setText(class_name);
            imageLoader.displayImage(user_img, member_img, ImageLoaderOptions.headerOptions);
            return view;
        }
    }
}
