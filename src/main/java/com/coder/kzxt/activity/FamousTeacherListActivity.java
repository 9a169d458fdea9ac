/*
 * Shows a paged list of recommended teachers fetched from the recommendTeacherListAction endpoint,
 * 20 per page, and lets the user pull to refresh, scroll to load more, retry, open search or open
 * system settings. onCreate binds the adapter to dataList and starts the first MyAsyncTask, which
 * is the only load that shows the loading layout. Every MyAsyncTask reads pageSize as the page to
 * fetch and parses the response off the main thread. Its onPostExecute then replaces or extends
 * dataList and switches between the list, empty and failure layouts. The pull listeners are
 * registered only in setNetFailGone, so pull gestures trigger loads only after a successful load
 * or a retry tap.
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
import com.coder.kzxt.adapter.TeacherHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.FamousTeacherResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师点拨老师列表信息
 */
public class FamousTeacherListActivity extends Activity {
    private ListView listView;
    private PullToRefreshListView pullListView;
    private TeacherHorizontalAdapter adapter;
    private LinearLayout search_jiazai_layout, load_fail_layout, no_info_layout;//到网络加载时的布局
    private RelativeLayout network_set_layout;
    private TextView title, no_info_text;
    private ImageView back_title_button;
    private PublicUtils pu;
    /**
     * pageSize holds the page number sent as page= and starts at 1; totalPageIndex is the page
     * count from the last successful response, and pageSize equal to it marks the last page.
     */
    private int pageSize = 1, totalPageIndex;
    private Button load_fail_button;
    /**
     * The adapter holds this same list instance, so clearing or adding here and then calling
     * notifyDataSetChanged updates the rows.
     */
    private List<FamousTeacherResult.DataBean.ListBean> dataList;
    private String titleString;
    private View headerView;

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
        listView = pullListView.getRefreshableView();
        // Scroll loading starts on; it is switched off on the last page and switched back on by
        // refresh().
        pullListView.setScrollLoadEnabled(true);
        headerView = (View) findViewById(R.id.search_ly);
        listView.setDivider(null);
        pu = new PublicUtils(this);
        // A missing extra becomes an empty string, so both the title and the search screen receive
        // a non-null value.
        titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        title.setText(titleString);
        no_info_text.setText(getResources().getString(R.string.no_teacher_message));
        dataList = new ArrayList<>();
        adapter = new TeacherHorizontalAdapter(FamousTeacherListActivity.this, dataList);
        listView.setAdapter(adapter);
        initOnclick();
        // Only this first load passes true, so only it shows search_jiazai_layout; refresh,
        // load-more and retry loads keep the current view.
        new MyAsyncTask(true).executeOnExecutor(Constants.exec);
    }

    /**
     * 联网加载方法
     */
    public void startAsyncTask() {
        // Fetches whatever page pageSize currently names, without resetting it and without the
        // loading layout.
        new MyAsyncTask().executeOnExecutor(Constants.exec);
    }

    private void initOnclick() {
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//进入搜索老师
                startActivity(new Intent(FamousTeacherListActivity.this, SearchFamousTeacherActivity.class).putExtra("title", titleString));
            }
        });
        back_title_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the failure layout first also registers the pull listeners, so a retry
                // enables pull gestures even before any load has succeeded.
                setNetFailGone();
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }
        });
        network_set_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens general settings when Constants.API_LEVEL_11 is true, otherwise wireless
                // settings.
                if (Constants.API_LEVEL_11)
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                else
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        // Resetting to page 1 makes onPostExecute clear dataList before adding. Scroll loading is
        // re-enabled because it may have been switched off at the last page.
        pageSize = 1;
        pullListView.setScrollLoadEnabled(true);
        new MyAsyncTask().executeOnExecutor(Constants.exec);
    }

    /**
     * 联网成功后隐藏加载进度和设置联网、加载上拉加载
     */
    private void setNetFailGone() {
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);
        // A fresh listener is set on each successful load, replacing the previous one.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // At the last page no request is sent: totalPageIndex 3 with pageSize 3 disables
                // scroll loading, while pageSize 2 becomes 3 and page 3 is fetched and appended.
                if (totalPageIndex == pageSize) {
                    pullListView.setScrollLoadEnabled(false);
                } else {
                    pageSize++;
                    new MyAsyncTask().executeOnExecutor(Constants.exec);
                }
            }
        });
    }

    private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
        BaseResult beanResult;
        FamousTeacherResult resultBean;
        Boolean isShowDialog = false;

        private MyAsyncTask(Boolean isShow) {
            isShowDialog = isShow;
        }

        private MyAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The layout change goes through publishProgress so that onProgressUpdate applies it
            // on the main thread.
            if (isShowDialog) publishProgress(1);

            // The page number is read from pageSize when the request runs.
            String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_CHIP + "recommendTeacherListAction?deviceId="
                    + pu.getImeiNum() + "&mid=" + pu.getUid() + "&preNum=20&page=" + pageSize + "&oauth_token="
                    + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret());
            beanResult = PublicUtils.getJsonString(jsonStrDes);
            // Only code 1000 parses the body and updates totalPageIndex. Any other code returns
            // false, and onPostExecute then toasts beanResult's message.
            if (beanResult.getCode() == 1000) {
                resultBean = (FamousTeacherResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), FamousTeacherResult.class);
                totalPageIndex = resultBean.getData().getTotalPage();
                return true;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1)
                search_jiazai_layout.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (result) {
                    setNetFailGone();
                    // A result for page 1 replaces the list and ends the pull-down spinner; any
                    // later page is appended and ends the pull-up spinner.
                    if (pageSize == 1) {
                        dataList.clear();
                        pullListView.onPullDownRefreshComplete();
                    } else {
                        pullListView.onPullUpRefreshComplete();
                    }
                    dataList.addAll(resultBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Once the last page has been loaded, scroll loading is switched off so no
                    // further pull-up request is made.
                    if (totalPageIndex == pageSize) {
                        pullListView.setScrollLoadEnabled(false);
                    }
                    // The empty state is checked after the add: a page 1 response with zero
                    // teachers shows no_info_layout and hides the list.
                    if (adapter.getCount() == 0) {
                        no_info_layout.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        no_info_layout.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    PublicUtils.makeToast(FamousTeacherListActivity.this, beanResult.getMsg());
                    if (pageSize == 1) {
                        pullListView.onPullDownRefreshComplete();
                        // After a failed page 1 load, the failure layout appears only if nothing
                        // is listed, so a failed refresh leaves existing rows on screen.
                        if (dataList.isEmpty()) {
                            setNetFailVisible();
                        }
                    } else {
                        pullListView.onPullUpRefreshComplete();
                    }
                }
            }
        }
    }

    /**
     * 联网失败界面显示
     */
    private void setNetFailVisible() {
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        load_fail_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to Baidu mobile statistics; paired with the StatService.onPause call in
        // onPause.
        StatService.onResume(FamousTeacherListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(FamousTeacherListActivity.this);
    }
}
