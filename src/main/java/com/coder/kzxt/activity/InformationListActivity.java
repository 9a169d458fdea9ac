/*
 * Shows a paged, pull-to-refresh list of information items fetched from a remote newsListAction
 * endpoint, with a search header that opens a search screen. onCreate wires the views and starts
 * the first load, and the refresh listener and retry button start further loads. Each load runs
 * MyAsyncTask on Constants.exec. Its background step fetches and parses one page, and its UI step
 * merges the items into dataList and switches between the list, loading, failure and no-content
 * layouts. The shared field pageSize holds the page number being requested, and totalPageIndex
 * holds the last page count reported by the server.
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
import com.coder.kzxt.adapter.main.InformationAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.InformationResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;

//资讯列表
public class InformationListActivity extends Activity {

    // 返回...
    private ImageView back_title_button;
    // title
    private TextView title;
    /**
     * Pull-to-refresh wrapper; listView is the ListView inside it that actually holds the header
     * and the adapter.
     */
    private PullToRefreshListView pullListView;
    private ListView listView;
    // 网络连接出错——重新加载
    private LinearLayout load_fail_layout;
    private Button load_fail_button;
    // 网络链接程序——跳转到wifi设置界面
    private RelativeLayout network_set_layout;
    /**
     * Loading layout. It is made visible only by a task created with the true flag, which only the
     * first load in onCreate uses.
     */
    private LinearLayout search_jiazai_layout;
    private TextView no_info_text;
    private LinearLayout no_info_layout;
    private View headerView;
    /**
     * Shared with the adapter by reference, so items added or cleared here show up after
     * notifyDataSetChanged.
     */
    private List<InformationResult.DataBean.ListBean> dataList;
    private InformationAdapter adapter;
    // 当前页数
    private int pageSize = 1, totalPageIndex;
    // 公共类
    private PublicUtils pu;

    /**
     * Kept so the search screen can receive the same title this screen was opened with.
     */
    private String titleString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pull_refresh_list);
        // back...
        back_title_button = (ImageView) findViewById(R.id.leftImage);
        // title
        title = (TextView) findViewById(R.id.title);
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        search_jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
        network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
        // 网络异常
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);
        no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
        no_info_text = (TextView) findViewById(R.id.no_info_text);
        listView = pullListView.getRefreshableView();
        pullListView.setScrollLoadEnabled(true);
        // The header is added before setAdapter, so the search header sits above the first item.
        headerView = View.inflate(this, R.layout.seach_header, null);
        listView.addHeaderView(headerView);
        listView.setDivider(null);
        pu = new PublicUtils(this);
        // A missing "title" extra becomes an empty string, so neither the title view nor the
        // search intent gets null.
        titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        title.setText(titleString);
        no_info_text.setText(getResources().getString(R.string.no_message));
        // 适配器
        dataList = new ArrayList<>();
        adapter = new InformationAdapter(this, dataList);
        listView.setAdapter(adapter);
        initOnclick();
        // Passing true makes the task publish progress, so the loading layout shows during the
        // first fetch only.
        new MyAsyncTask(true).executeOnExecutor(Constants.exec);

    }

    /**
     * Later loads use the no-argument constructor and never show the loading layout. The task
     * reads pageSize only when it runs, so callers set the page first.
     */
    public void startAsyncTask() {
        new MyAsyncTask().executeOnExecutor(Constants.exec);
    }

    private void initOnclick() {
        // 搜索
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InformationListActivity.this, SearchInfomationActivity.class).putExtra("title", titleString));
            }
        });
        // 返回
        back_title_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 网络异常—重新加载
        load_fail_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setNetFailGone();
                startAsyncTask();
            }
        });
        // 跳转到网络设置界面
        network_set_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //直接去设置网络
                if (Constants.API_LEVEL_11) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        // 资讯列表刷新与加载更多
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up on the last page turns off scroll loading instead of fetching. For
                // example, with totalPageIndex 3 and pageSize 3 nothing is requested, while with
                // pageSize 2 the page becomes 3 and a fetch starts.
                if (totalPageIndex == pageSize) {
                    pullListView.setScrollLoadEnabled(false);
                } else {
                    pageSize++;
                    startAsyncTask();
                }
            }
        });
    }

    // 下拉刷新
    public void refresh() {
        // Going back to page 1 makes onPostExecute clear the old items before adding the new ones,
        // and scroll loading is turned back on in case the last page had turned it off.
        pageSize = 1;
        pullListView.setScrollLoadEnabled(true);
        startAsyncTask();
    }

    // 正常
    private void setNetFailGone() {
        // Hides both the loading and failure layouts and shows the list. It is used before a retry
        // and after any successful load.
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
        load_fail_layout.setVisibility(View.GONE);
    }

    // 网络连接不正常
    private void setNetFailVisible() {
        search_jiazai_layout.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        load_fail_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The flag decides whether the loading layout is shown. beanResult is kept so the failure
     * branch can show its message.
     */
    private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
        Boolean isShowDialog = false;
        BaseResult beanResult;
        InformationResult resultBean;

        private MyAsyncTask() {
        }

        private MyAsyncTask(Boolean isShow) {
            this.isShowDialog = isShow;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // View changes can't be made from doInBackground, so progress value 1 is published to
            // show the loading layout on the UI thread.
            if (isShowDialog) {
                publishProgress(1);
            }
            boolean judgement = false;
            // Blocking request for the page held in pageSize, with preNum fixed at 20, sending the
            // device id, user id and OAuth token pair from PublicUtils.
            String jsonStrDes = new CCM_File_down_up()
                    .read_Json_NoThread(Constants.BASE_CHIP + "newsListAction?deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&preNum=20&page=" + pageSize + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret());
            beanResult = PublicUtils.getJsonString(jsonStrDes);
            // Only code 1000 counts as success, and only then is the full message parsed into
            // InformationResult and the total page count updated.
            if (beanResult.getCode() == 1000) {
                resultBean = (InformationResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), InformationResult.class);
                totalPageIndex = resultBean.getData().getTotalPage();
                judgement = true;
            } else {
                judgement = false;
            }

            return judgement;

        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1) {
                search_jiazai_layout.setVisibility(View.VISIBLE);
            }
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Results that arrive after the activity has started finishing are dropped, so no
            // views are touched.
            if (!isFinishing()) {
                if (result) {
                    setNetFailGone();
                    // Page 1 replaces the list and ends the pull-down animation, while later pages
                    // append and end the pull-up animation. For example, loading page 2 after page
                    // 1 keeps the first page's items and adds the new ones after them.
                    if (pageSize == 1) {
                        dataList.clear();
                        pullListView.onPullDownRefreshComplete();
                    } else {
                        pullListView.onPullUpRefreshComplete();
                    }
                    dataList.addAll(resultBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Checked again after each successful load, so scroll loading stops as soon as
                    // the fetched page equals the reported total.
                    if (totalPageIndex == pageSize) {
                        pullListView.setScrollLoadEnabled(false);
                    }
                    // With no items, the no-content layout replaces the list entirely.
                    if (adapter.getCount() == 0) {
                        no_info_layout.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        no_info_layout.setVisibility(View.GONE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed first page shows the retry layout. A failed later page only stops
                    // the pull-up animation, so the items already loaded stay visible. In both
                    // cases the server message is shown as a toast.
                    if (pageSize == 1) {
                        pullListView.onPullDownRefreshComplete();
                        setNetFailVisible();
                    } else {
                        pullListView.onPullUpRefreshComplete();
                    }
                    PublicUtils.makeToast(InformationListActivity.this, beanResult.getMsg());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 百度统计
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
