/*
 * Shows a paged list of school services fetched from the server. A lazy first load, the retry
 * button, a pull gesture or a matching activity result each start a MyService_AsyncTask with a
 * page number. The task builds a request URL from the user's stored credentials, decodes the
 * response and parses each JSON item into a string map. Back on the UI thread it either replaces
 * or appends to dataList before notifying the adapter, which binds those maps to rows and opens a
 * detail screen for the clicked row. The fields page and totalpage are shared between listeners
 * and tasks: listeners set page before starting a task, and the task writes totalpage, which
 * decides whether more pages can be requested.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.ServiceDetailActivity;
import com.coder.kzxt.entity.ServiceListBean;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 学校服务列表
 * </p>
 * 
 */
public class SchoolServiceFragment extends BaseFragment {
    /**
     * Root view, inflated once and reused across onCreateView calls so the adapter and loaded rows
     * survive view re-creation.
     */
    private View v;
    private ListView mlistView;
    private MyService_Adapter adapter;
    private PullToRefreshListView pullRefresh;
    /**
     * Rows currently shown. The adapter reads this field on every call, so onPostExecute may swap
     * the reference rather than mutate the list.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private LinearLayout jiazai_layout, no_info_layout, load_fail_layout;
    private ImageLoader imageLoader;
    private PublicUtils pu;

    /**
     * Page count from the server's totalPages key. It keeps its last value if a response lacks
     * that key, and it is compared with page to decide whether a pull-up loads more.
     */
    private int totalpage = 0;
    /**
     * One-based number of the most recently requested page; reset to 1 before every full reload.
     */
    private int page = 1;

    /*** 是否已经加载过一次 **/
    private boolean mHasLoadedOnce = false;
    /**
     * Set once the first lazy load has been launched; lazyLoad returns early while it is true.
     */
    private boolean isPrepared;
    /**
     * Sent as the publicCourse query parameter and passed to the detail screen. When it is "0",
     * rows show a publisher line; any other value shows the source in the school field instead.
     */
    private String isCenter = "0";
    private Button load_fail_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pu = new PublicUtils(getActivity());
        imageLoader = ImageLoader.getInstance();
        dataList = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are found and wired only on the first call; later calls reuse v and its adapter.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_percencenter_refreshlistview, container, false);
            pullRefresh = (PullToRefreshListView) v.findViewById(R.id.pullRefresh);
            mlistView = pullRefresh.getRefreshableView();
            // Pull and scroll loading start disabled. Scroll loading is turned on after a load
            // reports more than one page, or by a pull-down.
            pullRefresh.setPullRefreshEnabled(false);
            pullRefresh.setScrollLoadEnabled(false);
            pullRefresh.setPullLoadEnabled(false);
            mlistView.setVerticalScrollBarEnabled(false);
            mlistView.setDivider(null);
            mlistView.setSelector(R.color.bg_gray);
            jiazai_layout = (LinearLayout) v.findViewById(R.id.jiazai_layout);
            load_fail_layout = (LinearLayout) v.findViewById(R.id.load_fail_layout);
            no_info_layout = (LinearLayout) v.findViewById(R.id.no_info_layout);
            load_fail_button = (Button) v.findViewById(R.id.load_fail_button);
            adapter = new MyService_Adapter();
            mlistView.setAdapter(adapter);
        }
        // Runs on every call, replacing the earlier listeners on the same views.
        initListener();
        // A retained v may still be attached to the previous container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    private void initListener() {
        // Retry after a failure: hides both message layouts and reloads page 1 with the loading
        // layout shown.
        load_fail_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                no_info_layout.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.GONE);
                page = 1;
                // executeOnExecutor exists only from API 11, so Constants.API_LEVEL_11 chooses
                // between it with Constants.exec and plain execute.
                if (Constants.API_LEVEL_11) {
                    new MyService_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
                } else {
                    new MyService_AsyncTask(false).execute(String.valueOf(page));
                }
            }
        });
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 1 without the loading layout, and onPostExecute
                // replaces dataList because page is 1.
                page = 1;
                pullRefresh.setScrollLoadEnabled(true);
                new MyService_AsyncTask(true).execute(String.valueOf(page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalpage 3 and page 2, page becomes 3 and page 3 is requested. At
                // page 3 nothing is requested and scroll loading is turned off.
                if (totalpage > page) {
                    pullRefresh.setScrollLoadEnabled(true);
                    page++;
                    new MyService_AsyncTask(true).executeOnExecutor(Constants.exec, String.valueOf(page));
                } else {
                    pullRefresh.setScrollLoadEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code 1 and result code 2 pair triggers a page-1 reload with the loading
        // layout visible.
        if (requestCode == 1 && resultCode == 2) {
            page = 1;
            new MyService_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
        }
    }

    /**
     * 加载适配器
     */
    private class MyService_Adapter extends BaseAdapter {
        private ImageLoader imageLoader;

        public MyService_Adapter() {
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            // Reads the outer dataList each time, so a swapped list takes effect at the next
            // notifyDataSetChanged.
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when there is no recycled view. The ViewHolder stored in the
            // tag saves repeated findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_courseorder_detail, null);
                viewHolder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
                viewHolder.free_or_vip = (ImageView) convertView.findViewById(R.id.free_or_vip);
                viewHolder.course_name_text = (TextView) convertView.findViewById(R.id.course_name_text);
                viewHolder.course_school = (TextView) convertView.findViewById(R.id.course_school);
                viewHolder.course_publishName = (TextView) convertView.findViewById(R.id.course_publishName);
                viewHolder.coursePrice = (TextView) convertView.findViewById(R.id.coursePrice);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Values come from the maps built in doInBackground; a key missing from a map yields
            // null.
            HashMap<String, String> dc = dataList.get(position);
            final String relId = dc.get("relId");
            final String coverImage = dc.get("coverImage");
            final String title = dc.get("title");
            final String source = dc.get("source");
            final String price = dc.get("price");
            final String joined = dc.get("joined");
            final String relCourseNum = dc.get("relCourseNum");
            final String isAlone = dc.get("isAlone");
            final String type = dc.get("serviceType");
            imageLoader.displayImage(coverImage, viewHolder.course_img, ImageLoaderOptions.courseOptions);
            viewHolder.course_name_text.setText(title);
            if (TextUtils.equals(isCenter, "0")) {
                viewHolder.course_school.setVisibility(View.GONE);
                viewHolder.course_publishName.setVisibility(View.VISIBLE);
                viewHolder.course_publishName.setText(getResources().getString(R.string.publisher) + source);
            } else {
                viewHolder.course_school.setVisibility(View.VISIBLE);
                viewHolder.course_publishName.setVisibility(View.GONE);
                viewHolder.course_school.setText(source);
            }
            // The price text is always hidden and the price only picks the badge: free when
            // PublicUtils.IsEmpty accepts it, vip otherwise.
            viewHolder.coursePrice.setVisibility(View.GONE);
            if (PublicUtils.IsEmpty(price)) {
                viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
            } else {
                viewHolder.free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
            }
            // A new listener is set on each bind, so a recycled row opens the item now at its
            // position, using the final locals captured above.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The constructor takes relCourseNum and isAlone before price, then type and
                    // joined, an order that differs from the map's.
                    ServiceListBean pb = new ServiceListBean(relId, coverImage, title, source, relCourseNum, isAlone,
                            price, type, joined);
                    Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
                    intent.putExtra("publicCourse", isCenter);
                    intent.putExtra("Bean", pb);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the row's child views so getView can rebind a recycled row without searching its
     * layout again.
     */
    private class ViewHolder {
        ImageView course_img, free_or_vip;
        TextView course_name_text, course_school, course_publishName, coursePrice;
    }

    /**
     * Loads one page: the String parameter is the page number, and the Boolean result tells
     * whether the server returned the success code. isHidDialog true means a pull gesture started
     * it, so the loading layout stays hidden and a page after the first is appended rather than
     * replacing the list.
     */
    private class MyService_AsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Filled off the UI thread and handed to dataList only in onPostExecute, so the adapter
         * never sees a half-filled list.
         */
        private ArrayList<HashMap<String, String>> tempData = new ArrayList<HashMap<String, String>>();
        /**
         * Response code and message kept for onPostExecute. They stay empty when the request fails
         * before parsing.
         */
        private String msg = "", code = "";
        private boolean isHidDialog = false;

        public MyService_AsyncTask(boolean isHidDialog) {
            this.isHidDialog = isHidDialog;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            // Progress value 1 shows or hides the loading layout on the UI thread before the
            // blocking network call.
            publishProgress(1);
            try {
                // Blocking request on the worker thread. The query carries user id, tokens, device
                // id, page, a fixed type of 1 and isCenter.
                String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL
                        + "getServiceListAction?" + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
                        + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum()
                        + "&page=" + params[0] + "&type=" + 1 + "&publicCourse=" + isCenter);
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // The body is decoded with Decrypt_Utils before it can be parsed as JSON. Any
                    // parse or missing-key error lands in the catch and yields false.
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    code = jsonO.getString("code");
                    msg = jsonO.getString("msg");
                    if (jsonO.has("totalPages")) {
                        // Writes the shared totalpage from the worker thread; onPostExecute and
                        // the pull-up listener read it later.
                        totalpage = jsonO.getInt("totalPages");
                    }
                    // Only code 1000 with a data key counts as success. An empty data string still
                    // succeeds with zero rows, which leads to the no-info layout.
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        if (!TextUtils.isEmpty(jsonDec)) {
                            JSONArray array = new JSONArray(jsonDec);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                // getString throws if any of these nine keys is missing, which
                                // fails the whole page rather than skipping one item.
                                String relId = object.getString("relId");
                                String coverImage = object.getString("coverImage");
                                String title = object.getString("title");
                                String source = object.getString("source");
                                String relCourseNum = object.getString("relCourseNum");
                                String isAlone = object.getString("isAlone");
                                String serviceType = object.getString("serviceType");
                                String price = object.getString("price");
                                String joined = object.getString("joined");
                                map.put("relId", relId);
                                map.put("coverImage", coverImage);
                                map.put("title", title);
                                map.put("source", source);
                                map.put("price", price);
                                map.put("joined", joined);
                                map.put("relCourseNum", relCourseNum);
                                map.put("isAlone", isAlone);
                                map.put("serviceType", serviceType);
                                tempData.add(map);
                            }
                        }
                        flag = true;
                    } else if (code.equals("2004")) {
                        publishProgress(2);
                        flag = false;
                    } else if (code.equals("2001")) {
                        publishProgress(3);
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        /**
         * Runs on the UI thread for values published by doInBackground: 1 toggles the loading
         * layout, while 2 and 3 clear user info and show different login toasts.
         */
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1) {
                if (isHidDialog) {
                    jiazai_layout.setVisibility(View.GONE);
                } else {
                    jiazai_layout.setVisibility(View.VISIBLE);
                }
            } else if (values[0] == 2) {
                // 其他设备登录
                pu.clearUserInfo();
                Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login_more), Toast.LENGTH_LONG)
                        .show();
            } else if (values[0] == 3) {
                pu.clearUserInfo();
                Toast.makeText(getActivity(), getResources().getString(R.string.repeat_login), Toast.LENGTH_LONG)
                        .show();
            }
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Skips all UI work when the fragment has no activity or it is finishing, so a late
            // response does not touch views of a closed screen.
            if (getActivity() != null && !getActivity().isFinishing()) {
                jiazai_layout.setVisibility(View.GONE);
                // A single page, or none, disables scroll loading.
                if (totalpage <= 1) {
                    pullRefresh.setScrollLoadEnabled(false);
                } else {
                    pullRefresh.setScrollLoadEnabled(true);
                }
                // Replace the rows when the loading layout was shown or page is 1, and append only
                // for later pull-up pages. Example: a pull-up to page 2 adds its rows after the
                // existing ones, while the retry button replaces them.
                if (!isHidDialog || page == 1) {
                    dataList = tempData;
                } else {
                    dataList.addAll(tempData);
                }
                // Both completion calls run whichever gesture started the task, so neither refresh
                // indicator is left spinning.
                pullRefresh.onPullDownRefreshComplete();
                pullRefresh.onPullUpRefreshComplete();
                adapter.notifyDataSetChanged();
                if (result) {
                    // Marks a successful load so lazyLoad does not load again.
                    mHasLoadedOnce = true;
                    load_fail_layout.setVisibility(View.GONE);
                    if (dataList.size() == 0) {
                        no_info_layout.setVisibility(View.VISIBLE);
                        pullRefresh.setVisibility(View.GONE);
                    } else {
                        no_info_layout.setVisibility(View.GONE);
                        pullRefresh.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the list is hidden even if earlier pages were loaded, and the
                    // retry layout is shown.
                    pullRefresh.setVisibility(View.GONE);
                    load_fail_layout.setVisibility(View.VISIBLE);
                    // Session codes set the login flag to "0" and send the user to login. Other
                    // failures show the server message, or a generic network message when it is
                    // empty.
                    if (code.equals("2004") || code.equals("2001")) {
                        pu.setIsLogin("0");
                        DialogUtil.restartLogin(getActivity());
                    } else {
                        if (!TextUtils.isEmpty(msg)) {
                            PublicUtils.showToast(getActivity(), msg, 0);
                        } else {
                            PublicUtils.showToast(getActivity(),
                                    getResources().getString(R.string.net_inAvailable), 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // Returns early once a load has been launched, while the fragment is not visible, or after
        // a successful load; isVisible comes from BaseFragment.
        if (isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        } else {
            page = 1;
            if (Constants.API_LEVEL_11) {
                new MyService_AsyncTask(false).executeOnExecutor(Constants.exec, String.valueOf(page));
            } else {
                new MyService_AsyncTask(false).execute(String.valueOf(page));
            }
            // Set right after launching so repeated visibility callbacks do not start a second
            // first load.
            isPrepared = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
