/*
 * Shows the discovery page: a background task fetches the module list from the server, and
 * initView builds a DiscoveryAdapter for it, showing the modules as a vertical list or a 3-column
 * grid according to the returned type. Loads start in three ways: from lazyLoad when the fragment
 * first becomes visible, from onVisible while no load has succeeded yet, and from pull-down
 * refresh. The root view, both layout managers and both decorations are created once and then
 * reused. The task stores beanResult and discoveryResult on the worker thread, and onPostExecute
 * reads them on the UI thread.
 */
package com.coder.kzxt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.adapter.DiscoveryAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.ConfigResult;
import com.coder.kzxt.entity.DiscoveryResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshRecyclerView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Cache;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.DividerGridItemDecoration;
import com.coder.kzxt.views.DividerListItemDecoration;
import com.coder.wyzc.activity.R;

public class DiscoveryFragment extends BaseFragment {
    private TextView title;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private LinearLayout jiazai_layout;
    private DiscoveryAdapter discoveryListAdapter;
    private RecyclerView.ItemDecoration listItemDecoration, gridItemDecoration;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    //是否加载了数据，进入fragment后(初始化数据)
    private boolean isLoad = true;
    /**
     * Set once lazyLoad has started its task, so lazyLoad never starts a second one.
     */
    private boolean isPrepared;
    private PublicUtils pu;
    private DiscoveryResult discoveryResult;
    private BaseResult beanResult;
    /**
     * Starts as "1" (list) and is overwritten with the server's type on each successful load.
     */
    private String type = "1";
    private Cache mCache;
    private View v;
    /**
     * Each flag is cleared once its decoration is attached, because RecyclerView keeps every
     * decoration added and would draw duplicates.
     */
    private boolean listFirst = true, gridFirst = true;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pu = new PublicUtils(getActivity());
        mCache = Cache.get(getActivity());
    }

    @Override
    protected void onVisible() {
        //如果已经加载了数据，再次切换到该fragment就不需要再次加载了
        if (isLoad) {
            // isLoad only turns false after a successful load, so each return to the fragment
            // retries a load that failed.
            new GetDiscoveryTask(true).executeOnExecutor(Constants.exec);
        }
        super.onVisible();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and the layout manager and decoration setup run only on the first call; later
        // calls return the cached view with its widgets still bound.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_discovery, container, false);
            title = (TextView) v.findViewById(R.id.title);
            title.setText(R.string.main_find);
            ImageView iv_back_discovery = (ImageView) v.findViewById(R.id.leftImage);
            iv_back_discovery.setVisibility(View.GONE);
            jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
            pullToRefreshRecyclerView = (PullToRefreshRecyclerView) v.findViewById(R.id.pull_recyclerView);
            recyclerView = pullToRefreshRecyclerView.getRefreshableView();
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Three spans per row for the grid layout (type "2").
            gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            gridItemDecoration = new DividerGridItemDecoration(getActivity());
            listItemDecoration = new DividerListItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        }
        // Runs on every call, outside the null check, so the refresh listener is set again on the
        // cached view each time.
        initListener();
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    protected void lazyLoad() {
        // A null title means onCreateView has not run yet. When the stored module config is
        // non-empty, its discovery tab name replaces the default title.
        if (!TextUtils.isEmpty(pu.getModuleConfig())&&title!=null) {
            LogWriter.d("cache main " + pu.getModuleConfig());
            ConfigResult dataBean = (ConfigResult) PublicUtils.JsonToBean(pu.getModuleConfig(), ConfigResult.class);
            title.setText(dataBean.getData().getDiscoveryPageConfig().getTabbar().getNameCn());
        }
        // isVisible comes from BaseFragment. isPrepared makes this branch start at most one task.
        if (!isPrepared && isVisible) {

            new GetDiscoveryTask(true).executeOnExecutor(Constants.exec);
            isPrepared = true;
        }
    }

    /**
     * Builds a new adapter on every successful load. Type "1" selects the list manager and "2" the
     * grid manager; any other type leaves the previous layout manager in place, or none on the
     * first load.
     */
    private void initView(DiscoveryResult.Data data) {
        type = data.getType();
        discoveryListAdapter = new DiscoveryAdapter(getActivity(), type, data.getModule());
        recyclerView.setAdapter(discoveryListAdapter);
        if (TextUtils.equals(type, "1")) {
            recyclerView.setLayoutManager(linearLayoutManager);
            if (listFirst) {
                recyclerView.addItemDecoration(listItemDecoration);
                listFirst = false;
            }
        } else if (TextUtils.equals(type, "2")) {
            recyclerView.setLayoutManager(gridLayoutManager);
            if (gridFirst) {
                recyclerView.addItemDecoration(gridItemDecoration);
                gridFirst = false;
            }
        }
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Uses false so the full-screen loading layout stays hidden, because the pull
                // header already shows progress.
                new GetDiscoveryTask(false).executeOnExecutor(Constants.exec);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
    }

    /**
     * Performs one fetch. The isFirst flag decides whether the loading layout is shown while the
     * request runs.
     */
    private class GetDiscoveryTask extends AsyncTask<String, Integer, Boolean> {
        boolean isFirst = false;

        public GetDiscoveryTask(boolean isFirst) {
            this.isFirst = isFirst;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (isFirst) {
                // publishProgress hands the value to onProgressUpdate on the UI thread, because
                // views can't be changed from doInBackground.
                publishProgress(1);
            }
            CCM_File_down_up cf = new CCM_File_down_up();
            // Synchronous request on the executor thread. The device id, user id and both OAuth
            // token values are sent as query parameters.
            String jsonStrDes = cf.read_Json_NoThread(Constants.BASE_URL + "getDiscoverModuleAction?deviceId=" + pu.getImeiNum() + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret());
            beanResult = PublicUtils.getJsonString(jsonStrDes);
            // Code 1000 means success; only then is the payload in getAllMsg parsed. Any other
            // code returns false and keeps the previous discoveryResult.
            if (beanResult.getCode() == 1000) {
                discoveryResult = (DiscoveryResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), DiscoveryResult.class);
                return true;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            switch (values[0]) {
                case 1:
                    jiazai_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // getActivity() returns null once the fragment is detached; in that case every view
            // update is skipped.
            if (getActivity() != null) {
                // The pull header is reset and the loading layout hidden after both success and
                // failure, so a failed refresh still ends its spinner.
                pullToRefreshRecyclerView.onPullDownRefreshComplete();
                jiazai_layout.setVisibility(View.GONE);
                if (aBoolean) {
                    // Clearing isLoad stops onVisible from reloading on later visits.
                    isLoad = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    initView(discoveryResult.getData());
                }
            }
        }
    }
}
