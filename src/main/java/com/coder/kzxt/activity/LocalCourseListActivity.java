/*
 * Shows a paged list of courses fetched from the server action named by the "type" intent extra,
 * under the "title" extra. onCreate binds the views and starts the first fetch. The AsyncTask
 * builds the request URL from the current page number and the user credentials on a background
 * thread. Back on the UI thread it either replaces the shared list behind the adapter (page 1) or
 * appends to it. Pull-down resets to page 1 through refresh, pull-up advances the page before
 * fetching, and the page field is the state that both paths and the task share. A failure swaps
 * the list for a retry panel, and tapping the search bar opens a search screen with the same title
 * and type.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.LocalCourseHorizontalAdapter;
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
 * 首页功能：
 * 类型
 * 自定义课程列表
 * 支持搜索功能
 */

public class LocalCourseListActivity extends Activity {

    private ImageView back_title_button;// 返回触发按钮
    private TextView title;

    private PullToRefreshListView pullListView;
    private ListView listView;

    /**
     * Server action names. Whatever string arrives as the "type" extra is appended to
     * Constants.BASE_CHIP in the same way to form the request path.
     */
    public static final String LOCAL_COURSE = "localCourseListAction";
    public static final String POPULAR_COURSE_LIST = "popularCourseListAction";                         //人气最高
    public static final String QUALITY_COURSELIST = "qualityCourseListAction";                          //精品推荐
    public static final String FREE_COURSE_LIST = "freeCourseListAction";                               //免费专区
    public static final String LATEST_COURSELIST = "latestCourseListAction";                            //最新更新

    private LinearLayout headerView;
    private LinearLayout search_jiazai_layout, no_info_layout;
    private TextView no_info_text;
    private RelativeLayout network_set_layout;
    private LinearLayout load_fail_layout;
    private Button load_fail_button;
    private Context ctx;

    private PublicUtils pu;
    /**
     * Page number sent as the page query parameter, not an item count. It starts at 1, pull-up
     * increments it and refresh resets it.
     */
    private int pageSize = 1;

    /**
     * Total page count from the last successful response. When it equals the page just loaded,
     * pull-up loading is switched off.
     */
    private int totalPageIndex;

    /**
     * Backing list shared with the adapter. It is changed only in onPostExecute on the UI thread,
     * always followed by notifyDataSetChanged.
     */
    private List<CourseResult.DataBean.ListBean> dataList;
    private LocalCourseHorizontalAdapter adapter;

    private String requestString;
    private String titleString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_pull_refresh_list);

        ctx = LocalCourseListActivity.this;

        back_title_button = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);

        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);

        search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);

        network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);

        no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
        no_info_text = (TextView) findViewById(R.id.no_info_text);

        headerView = (LinearLayout) findViewById(R.id.search_ly);

        listView = pullListView.getRefreshableView();
        listView.setDivider(null);
        // Enabled up front so the first pull-up can fetch page 2. It is turned off once the last
        // page arrives and back on by refresh.
        pullListView.setScrollLoadEnabled(true);

        pu = new PublicUtils(ctx);
        // Missing extras fall back to empty strings, so setText, the URL and the search intent
        // never receive null.
        titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        requestString = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");

        title.setText(titleString);

        no_info_text.setText(getResources().getString(R.string.no_course_info));

        dataList = new ArrayList<>();
        // The adapter gets the action string as well as the same list object that the task later
        // fills.
        adapter = new LocalCourseHorizontalAdapter(this, requestString, dataList);

        listView.setAdapter(adapter);

        initOnclick();

        // Only the first load shows the loading layout. Later loads from pull or retry use the
        // no-argument constructor and rely on the list's own refresh indicator.
        new MyAsyncTask(true).executeOnExecutor(Constants.exec);
    }

    /**
     * isShow为true时显示加载布局
     */
    private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * When true, doInBackground publishes progress 1, which makes the loading layout visible.
         */
        Boolean isShowDialog = false;

        private MyAsyncTask(Boolean isShow) {
            this.isShowDialog = isShow;
        }

        private MyAsyncTask() {
        }

        private CourseResult resultBean;

        BaseResult beanResult;

        /**
         * Runs on the executor thread. It requests page pageSize with 20 items per page
         * (preNum=20), plus device id, user id and the OAuth token pair, then parses the response
         * envelope. Only code 1000 counts as success; in that case the full message is parsed as
         * CourseResult and the total page count is stored before returning true.
         */
        @Override
        protected Boolean doInBackground(String... arg0) {
            if (isShowDialog) {

                // publishProgress passes the value to onProgressUpdate on the UI thread, because
                // views cannot be touched from here.
                publishProgress(1);
            }

            CCM_File_down_up ccm_file_down_up = new CCM_File_down_up();

            String jsonStr = null;

            jsonStr = ccm_file_down_up.read_Json_NoThread(Constants.BASE_CHIP + requestString + "?deviceId=" + pu.getImeiNum() + "&mid=" +
                    pu.getUid() + "&preNum=20&page=" + pageSize + "&oauth_token=" + pu.getOauth_token()
                    + "&oauth_token_secret=" + pu.getOauth_token_secret());

            beanResult = PublicUtils.getJsonString(jsonStr);

            if (beanResult.getCode() == 1000) {

                resultBean = (CourseResult)PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);

                // Written on the background thread and read in onPostExecute, which runs only
                // after this method returns.
                totalPageIndex = resultBean.getData().getTotalPage();

                return true;
            }

            return false;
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
            // Skips all view work if the activity is already finishing when the response arrives.
            if (!isFinishing()) {

                if (result) {

                    setNetFailGone();
                    // Page 1 means an initial load or a pull-down refresh, so old rows are cleared
                    // before the new ones are appended. Later pages are added after the rows
                    // already shown.
                    if (pageSize == 1) {
                        dataList.clear();
                        pullListView.onPullDownRefreshComplete();
                    } else {
                        pullListView.onPullUpRefreshComplete();
                    }

                    dataList.addAll(resultBean.getData().getList());
                    // The check after this compares the total with the loaded page. With 3 total
                    // pages, the pull-up that loads page 3 finds 3 == 3 and disables scroll
                    // loading until refresh turns it back on.
                    adapter.notifyDataSetChanged();

                    //数据是否已经全部加载完
                    if (totalPageIndex == pageSize)
                        pullListView.setScrollLoadEnabled(false);

                    // An empty result shows the no-course layout instead of the list; any rows
                    // show the list.
                    if (adapter.getCount() == 0) {
                        no_info_layout.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        no_info_layout.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }

                } else {

                    // Both refresh indicators are completed because the failed request may have
                    // come from either gesture. The list is then replaced by the retry panel and
                    // the server message is shown as a toast.
                    pullListView.onPullDownRefreshComplete();
                    pullListView.onPullUpRefreshComplete();
                    setNetFailVisible();
                    PublicUtils.makeToast(ctx, beanResult.getMsg());
                }
            }
        }

    }

    /**
     * Wires every click and refresh listener; it is called once from onCreate after the adapter is
     * attached.
     */
    private void initOnclick() {

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the same title and type, so it works against the same
                // server action.
                startActivity(new Intent(LocalCourseListActivity.this, SearchLocalCourseActivity.class)
                        .putExtra("title", titleString).putExtra("type", requestString));
            }
        });


        back_title_button.setOnClickListener(new View.OnClickListener() {// 返回按钮
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        load_fail_button.setOnClickListener(new View.OnClickListener() {// 点击重新刷新

            @Override
            public void onClick(View v) {
                // Retry refetches the current page number without resetting it and without showing
                // the loading layout.
                setNetFailGone();
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }
        });

        network_set_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constants.API_LEVEL_11 picks between the general settings screen and the
                // wireless settings screen.
                if (Constants.API_LEVEL_11) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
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

                // The page is advanced before the task is built, so the request reads the next
                // page number.
                pageSize++;
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }
        });
    }

    /**
     * Resets to page 1 and re-enables scroll loading, which the last-page check may have switched
     * off, then fetches.
     */
    public void refresh() {
        pageSize = 1;
        pullListView.setScrollLoadEnabled(true);
        new MyAsyncTask().executeOnExecutor(Constants.exec);
    }

    /**
     * Hides the loading and retry views and shows the list. It runs before a retry and after each
     * successful load.
     */
    private void setNetFailGone() {

        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);

    }

    /**
     * Failure state: of these three views, only the retry panel stays visible.
     */
    private void setNetFailVisible() {
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        load_fail_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the statistics library as a pair, so page time is
        // counted.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
