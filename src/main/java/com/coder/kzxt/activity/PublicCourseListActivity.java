/*
 * Shows a paged list of public courses with pull-down refresh and loading more on scroll. onCreate
 * wires the views and starts MyAsyncTask with the loading view shown. Each task requests the page
 * held in pageSize, 20 courses per page, and parses the result into a CourseResult. On the UI
 * thread it either clears dataList for page 1 or appends to it, then notifies the adapter, which
 * holds the same list. pageSize and totalPageIndex are shared fields written by refresh, pull-up
 * and the task.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.PublicCourseHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课列表
 */

public class PublicCourseListActivity extends Activity {
    private String titleString;
    private ImageView back_title_button;
    private TextView title;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private LinearLayout search_jiazai_layout;
    private RelativeLayout network_set_layout;
    private LinearLayout load_fail_layout;
    private Button load_fail_button;
    private PublicCourseHorizontalAdapter adapter;
    /**
     * Set from the latest successful response; loading more stops when pageSize reaches it.
     */
    private int totalPageIndex;    //总页码
    private View headerView;
    private PublicUtils pu;
    /**
     * The adapter was given this same list, so clearing or appending here changes the ListView
     * once notifyDataSetChanged is called.
     */
    private List<CourseResult.DataBean.ListBean> dataList;
    private LinearLayout no_info_layout;
    private TextView no_info_text;
    /**
     * Holds the page number to request, not a row count; it starts at 1.
     */
    private int pageSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_pull_refresh_list);
        back_title_button = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
        network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);
        no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
        no_info_text = (TextView) findViewById(R.id.no_info_text);
        headerView = findViewById(R.id.search_ly);
        listView = pullListView.getRefreshableView();
        listView.setDivider(null);
        pullListView.setScrollLoadEnabled(true);
        pu = new PublicUtils(this);
        // A missing title extra shows an empty title and passes "" on to the search screen.
        titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        title.setText(titleString);
        no_info_text.setText(getResources().getString(R.string.no_course_info));
        dataList = new ArrayList<>();
        adapter = new PublicCourseHorizontalAdapter(this,dataList);
        listView.setAdapter(adapter);
        initOnclick();

        // Only the first load passes true, so only it shows the full-screen loading view; retry,
        // refresh and paging run without it.
        new MyAsyncTask(true).executeOnExecutor(Constants.exec);
    }

    private void initOnclick() {
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PublicCourseListActivity.this, SearchPublicCourseActivity.class).putExtra("title", titleString));
            }
        });

        back_title_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });

        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNetFailGone();
                // The failure layout is shown only after page 1 fails, so the retry requests page
                // 1 again.
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }
        });

        // 网络设置
        network_set_layout.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // From API level 11 the general settings screen opens, otherwise the wireless
                // settings screen.
                if (Constants.API_LEVEL_11) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageSize is raised before the task runs, and the task reads the field when it
                // builds its request.
                pageSize++;
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }
        });
    }

    /**
     * Resets to page 1 and turns scroll loading back on, since reaching the last page turns it
     * off.
     */
    public void refresh() {
        pageSize = 1;
        pullListView.setScrollLoadEnabled(true);
        new MyAsyncTask().executeOnExecutor(Constants.exec);
    }

    private void setNetFailGone() {
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);
    }

    private void setNetFailVisible() {
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        load_fail_layout.setVisibility(View.VISIBLE);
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

    private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

        Boolean isShowDialog = false;
        BaseResult beanResult;
        CourseResult resultBean;

        private MyAsyncTask() {
        }

        private MyAsyncTask(Boolean isShow) {
            isShowDialog = isShow;
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            if (isShowDialog) { // 是否显示progressDialog
                publishProgress(1);
            }

            // The request carries pageSize as the page, preNum=20, and device and auth values from
            // PublicUtils.
            String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_CHIP + "publicCourseListAction?" + "deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&preNum=20&page="+pageSize+
                            "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret());
            // The raw response becomes a BaseResult, and only code 1000 counts as success.
            beanResult = PublicUtils.getJsonString(jsonStrDes);
            boolean flag = beanResult.getCode()  == 1000;
            if (flag){
                resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);
                // totalPageIndex is written here on the background thread, before onPostExecute
                // reads it.
                totalPageIndex = resultBean.getData().getTotalPage();
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1) {
                search_jiazai_layout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (result) {
                    setNetFailGone();
                    // pageSize 1 means first load or refresh, so old rows are cleared and the
                    // header completed; otherwise the footer is completed and the page is
                    // appended.
                    if (pageSize == 1){
                        dataList.clear();
                        pullListView.onPullDownRefreshComplete();
                    } else {
                        pullListView.onPullUpRefreshComplete();
                    }
                    dataList.addAll(resultBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Example: with totalPage 4, once page 4 loads, scroll loading stays off until
                    // refresh turns it back on.
                    if (totalPageIndex == pageSize){
                        pullListView.setScrollLoadEnabled(false);
                    }
                    // An empty first page hides the list and shows no_info_layout with the
                    // no-course text.
                    if (adapter.getCount() == 0){
                        no_info_layout.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        no_info_layout.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed later page keeps the rows on screen and only shows the toast; a
                    // failed page 1 replaces the list with the retry layout.
                    if (pageSize == 1) {
                        pullListView.onPullDownRefreshComplete();
                        setNetFailVisible();
                    }
                    // The toast shows the message carried by the server result.
                    PublicUtils.makeToast(PublicCourseListActivity.this,beanResult.getMsg());
                }
            }
        }
    }

}
