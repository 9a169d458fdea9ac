/*
 * Runs a public-course search screen that keeps a search history in the "Search_public_Course"
 * preferences under the key "history", stored oldest first as comma-terminated entries and shown
 * newest first. A keyword comes from the keyboard search action, a history row or an autocomplete
 * pick. Each of these moves the keyword to the end of the stored history and starts MyAsyncTask on
 * page 1, while pull gestures reload page 1 or fetch the next page. The listeners and the task
 * share keywords, pageSize, isShowDialog and totalPageIndex. The history list and the autocomplete
 * both read reversedata.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.main.PublicCourseHorizontalAdapter;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.CourseResult;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 搜索公开课界面
 */
public class SearchPublicCourseActivity extends Activity {
    private TextView searchhistory_noinfo;
    private AutoCompleteTextView edit_search;
    private MyListView search_listview;
    private LinearLayout searchhistory_note_noinfo;
    private Button searchhistory_delete;
    private Context context;
    private LinearLayout jiazai_layout;
    private PublicUtils pu;
    private String keywords;
    private SearchHistoryAdapter historyAdapter;
    private RelativeLayout searchhistory_ly;
    private InputMethodManager imm;
    /**
     * Holds the 1-based page number being requested, not a page size; the refresh listeners and
     * RefreshCommonLessonAsyncTask set it before each request.
     */
    private int pageSize;
    /**
     * History entries in newest-first order; it is rebuilt from preferences before each redisplay,
     * and SearchHistoryAdapter reads it on every call.
     */
    private ArrayList<String> reversedata;
    /**
     * Total pages reported by the last successful response; onPostExecute compares it with
     * pageSize to stop scroll loading.
     */
    private int totalPageIndex;
    /**
     * Decides whether the loading overlay appears when a task starts; new searches set it true,
     * and each finished task sets it false so pull refreshes run without the overlay.
     */
    private boolean isShowDialog;

    private PullToRefreshListView pullRefreshview;//课程列表
    private ListView listView;
    private PublicCourseHorizontalAdapter adapter;
    private List<CourseResult.DataBean.ListBean> dataList;

    private ImageView backImage;
    private TextView title;
    private String titleString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        pu = new PublicUtils(SearchPublicCourseActivity.this);
        context = this;
        isShowDialog = true;
        reversedata = new ArrayList<String>();
        // A missing "title" extra becomes an empty title rather than null.
        titleString = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        // Views must be looked up before listeners are attached and before initData toggles their
        // visibility.
        initView();
        initListener();
        initData();
        title.setText(titleString);
    }

    private void initView() {
        backImage = findViewById(R.id.leftImage);
        title = findViewById(R.id.title);

        edit_search = findViewById(R.id.edit_search);
        edit_search.setFocusable(true);
        jiazai_layout = findViewById(R.id.jiazai_layout);
        searchhistory_ly = findViewById(R.id.searchhistory_ly);
        search_listview = findViewById(R.id.search_listview);
        searchhistory_delete = findViewById(R.id.searchhistory_delete);
        searchhistory_note_noinfo = findViewById(R.id.searchhistory_note_noinfo);
        searchhistory_noinfo = findViewById(R.id.searchhistory_noinfo);
        pullRefreshview = findViewById(R.id.pullRefreshview);
        listView = pullRefreshview.getRefreshableView();
        pullRefreshview.setScrollLoadEnabled(true);

        dataList = new ArrayList<>();
        adapter = new PublicCourseHorizontalAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //响应软键盘搜索事件
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当选择搜索时执行的动作

                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        keywords = edit_search.getText().toString();
                        if (!TextUtils.isEmpty(keywords)) {
                            save();
                            //刷新数据
                            RefreshCommonLessonAsyncTask();
                        }
                        break;
                }
                // Returning false lets the editor's default handling of the action continue after
                // the search starts.
                return false;
            }
        });
        /**
         * 输入变化时过滤特殊字符；有输入则隐藏搜索历史，输入清空则重新显示搜索历史
         */
        edit_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text takes this branch, including whitespace-only text, because of
                // the length check.
                if (!TextUtils.isEmpty(s.toString().trim()) || s.length() > 0) {
                    String str = edit_search.getText().toString();
                    String stringFilter = stringFilter(str);
                    if (!str.equals(stringFilter)) {
                        // setText fires this listener again, but the filtered text then equals
                        // itself, so the reset happens only once.
                        edit_search.setText(stringFilter);
                    }
                    edit_search.setTextColor(getResources().getColor(R.color.font_black));
                    //隐藏
                    setSearchViewGone();
                    // setSearchViewGone has just shown the result list; hiding it again means
                    // typing shows neither history nor results until a search completes.
                    pullRefreshview.setVisibility(View.GONE);
                } else {
                    edit_search.setTextColor(getResources().getColor(R.color.font_gray));
                    setSearchViewVisibility();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        edit_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置对应的是过滤后的候选列表
                String selected = (String) parent.getItemAtPosition(position);
                // Moves the picked suggestion to the newest end of the stored history.
                againSave(selected);
                keywords = selected;
                //刷新、加载数据
                RefreshCommonLessonAsyncTask();

            }
        });
        searchhistory_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanHistory();
            }
        });
        pullRefreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from the first page; onPostExecute clears the old rows
                // when pageSize is 1.
                pageSize = 1;
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so onPostExecute sees the page just
                // fetched and appends its rows.
                pageSize = pageSize + 1;
                new MyAsyncTask().executeOnExecutor(Constants.exec);
            }
        });
    }

    // 过滤特殊字符
    public String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>|,，\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Every match is removed, e.g. "a/b,c" becomes "abc".
        return m.replaceAll("");
    }


    /**
     * 通知自动完成控件
     */
    private void notifiAuto() {
        // 提取SharedPreferences中所存储的键值对数据集合
        SharedPreferences mysp = getSharedPreferences("Search_public_Course", 0);
        String history = mysp.getString("history", "");
        // Example: "a,b,c," splits to [a, b, c] because split drops trailing empty strings, and is
        // then reversed to [c, b, a]; an empty history splits to a single empty entry.
        String[] history_data = history.split(",");
        reverseHistory(history_data);
        reversedata.clear();
        for (int i = 0; i < history_data.length; i++) {
            reversedata.add(history_data[i]);
        }
        // 以搜索历史作为自动完成的候选项
        ArrayAdapter<String> autoAdapter = new ArrayAdapter<>(context, R.layout.single_textview, reversedata);

        // 获取自动完成控件对象，并设置适配器
        edit_search.setAdapter(autoAdapter);
    }

    /**
     * 收起软键盘
     */
    public void collapseSoftInputMethod() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edit_search.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setSearchViewGone() {
        searchhistory_ly.setVisibility(View.GONE);
        pullRefreshview.setVisibility(View.VISIBLE);
    }

    private void setSearchViewVisibility() {
        // 获取键值对数据集合
        SharedPreferences mysp = getSharedPreferences("Search_public_Course", 0);
        String history = mysp.getString("history", "");
        String[] history_data = history.split(",");
        reverseHistory(history_data);
        reversedata.clear();
        for (int i = 0; i < history_data.length; i++) {
            reversedata.add(history_data[i]);
        }
        // notifiAuto rereads the same preference and refills reversedata with the same entries
        // before binding it as autocomplete candidates.
        notifiAuto();
        // The list is empty when the stored string holds only commas, e.g. ",", which split turns
        // into an empty array.
        if (reversedata.size() == 0) {
            searchhistory_note_noinfo.setVisibility(View.VISIBLE);
            searchhistory_ly.setVisibility(View.INVISIBLE);
            pullRefreshview.setVisibility(View.GONE);
        } else {
            // An empty first entry means the stored history was an empty string, so the no-info
            // note is shown instead of a blank history list.
            if (TextUtils.isEmpty(reversedata.get(0))) {
                searchhistory_note_noinfo.setVisibility(View.VISIBLE);
                searchhistory_ly.setVisibility(View.INVISIBLE);
                pullRefreshview.setVisibility(View.GONE);
            } else {
                // The adapter reads reversedata directly, so refreshing it is enough once it
                // exists.
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyAdapter = new SearchHistoryAdapter();
                    search_listview.setAdapter(historyAdapter);
                }
                searchhistory_note_noinfo.setVisibility(View.GONE);
                searchhistory_ly.setVisibility(View.VISIBLE);
                pullRefreshview.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Starts a new search on page 1 for the current keywords, hiding the keyboard and turning the
     * loading overlay back on.
     */
    private void RefreshCommonLessonAsyncTask() {
        //添加后消失软键盘
        collapseSoftInputMethod();
        //刷新列表第一页
        pageSize = 1;
        isShowDialog = true;
        new MyAsyncTask().executeOnExecutor(Constants.exec);
    }

    /**
     * List adapter over reversedata; rows are drawn newest first and each one can repeat or delete
     * its entry.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reversedata.size();
        }

        @Override
        public Object getItem(int position) {
            return reversedata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_searchhistory, null);
            }
            TextView searchhistory_text = convertView.findViewById(R.id.searchhistory_text);
            ImageView searchhistory_img = convertView.findViewById(R.id.searchhistory_img);
            searchhistory_text.setText(reversedata.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeating a search moves that entry to the newest end before the request.
                    againSave(reversedata.get(position));
                    keywords = reversedata.get(position);
                    //刷新、加载数据
                    RefreshCommonLessonAsyncTask();
                }
            });
            searchhistory_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // delete rewrites the stored history and rebuilds the list through initData.
                    delete(reversedata.get(position));
                }
            });
            return convertView;
        }

    }


    /**
     * Fetches one page of public courses for keywords and pageSize off the UI thread, then merges
     * the rows into dataList or shows history and an error message.
     */
    private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {
        CourseResult resultBean;
        BaseResult beanResult;

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs onProgressUpdate on the UI thread so the loading overlay can be shown before
            // the blocking request starts.
            this.publishProgress(1);
            CCM_File_down_up file = new CCM_File_down_up();
            // Requests 20 items per page (preNum) for page pageSize, with the user's token pair
            // and the URI-encoded keywords.
            String jsonStr = file.read_Json_NoThread(Constants.BASE_CHIP + "publicCourseListAction" + "?deviceId=" + pu.getImeiNum() + "&mid=" + String.valueOf(pu.getUid())
                    + "&" + "preNum=" + 20 + "&page=" + pageSize + "&" + "oauth_token=" + pu.getOauth_token() + "&" + "oauth_token_secret=" + pu.getOauth_token_secret()
                    + "&keywords=" + Uri.encode(keywords));
            beanResult = PublicUtils.getJsonString(jsonStr);
            // Only code 1000 is parsed as a course list; any other code leaves resultBean null,
            // and onPostExecute then shows beanResult's message.
            if (beanResult.getCode() == 1000) {
                resultBean = (CourseResult) PublicUtils.JsonToBean(beanResult.getAllMsg(), CourseResult.class);
                totalPageIndex = resultBean.getData().getTotalPage();
                return true;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values[0] == 1) {
                if (isShowDialog) {
                    jiazai_layout.setVisibility(View.VISIBLE);
                }else{
                    jiazai_layout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Skips all view updates if the activity is already finishing when the response
            // arrives.
            if (!SearchPublicCourseActivity.this.isFinishing()) {
                jiazai_layout.setVisibility(View.GONE);
                isShowDialog = false;
                if (result) {
                    setSearchViewGone();
                    //下拉完成、刷新列表
                    if (pageSize == 1) {
                        // Page 1 replaces the current rows; later pages are appended below them.
                        dataList.clear();
                        pullRefreshview.onPullDownRefreshComplete();
                    } else {
                        pullRefreshview.onPullUpRefreshComplete();
                    }
                    dataList.addAll(resultBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // An empty first page swaps the list for the note with the "no content found"
                    // text.
                    if (adapter.getCount() == 0) {//没有内容则把列表隐藏
                        pullRefreshview.setVisibility(View.GONE);
                        searchhistory_note_noinfo.setVisibility(View.VISIBLE);
                        searchhistory_noinfo.setText(getResources().getString(R.string.found_no_content));
                    } else {
                        pullRefreshview.setVisibility(View.VISIBLE);
                        searchhistory_note_noinfo.setVisibility(View.GONE);
                    }
                    // Example: with totalPage 3, the response for page 3 turns off scroll loading,
                    // and a later page-1 refresh turns it back on.
                    if (totalPageIndex == pageSize) {//加载完毕
                        pullRefreshview.setScrollLoadEnabled(false);
                    } else {
                        pullRefreshview.setScrollLoadEnabled(true);
                    }
                } else {
                    //显示搜索历史数据、没有刷新下位结果不需要关闭操作
                    pullRefreshview.setVisibility(View.GONE);
                    // Falls back to the history view, since there are no results to show.
                    setSearchViewVisibility();
                    //提示错误
                    PublicUtils.makeToast(SearchPublicCourseActivity.this, beanResult.getMsg());
                }
            }
        }
    }


    /**
     * Builds the history view from preferences; it runs at startup and again after delete or
     * cleanHistory.
     */
    private void initData() {
        SharedPreferences mysp = getSharedPreferences("Search_public_Course", 0);
        String history = mysp.getString("history", "");
        // With no stored history, only the "no search history" note shows; notifiAuto still resets
        // the autocomplete candidates.
        if (TextUtils.isEmpty(history)) {
            searchhistory_ly.setVisibility(View.GONE);
            searchhistory_note_noinfo.setVisibility(View.VISIBLE);
            searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
            // 获取键值对数据集合
            notifiAuto();
        } else {
            searchhistory_ly.setVisibility(View.VISIBLE);
            searchhistory_note_noinfo.setVisibility(View.GONE);
            String[] history_data = history.split(",");
            reverseHistory(history_data);
            // Appends to reversedata, which delete clears first; notifiAuto then clears and
            // refills it from the same preference anyway.
            for (int i = 0; i < history_data.length; i++) {
                reversedata.add(history_data[i]);
            }
            // 获取键值对数据集合
            notifiAuto();
            historyAdapter = new SearchHistoryAdapter();
            search_listview.setAdapter(historyAdapter);
        }

    }

    /**
     * Reverses the array in place by swapping ends toward the middle, e.g. [a, b, c] becomes [c,
     * b, a]; arrays of length 0 or 1 are unchanged.
     */
    private void reverseHistory(String[] data) {
        for (int i = 0, j = data.length - 1; i < j; i++, j--) {
            String temp;
            temp = data[i];
            data[i] = data[j];
            data[j] = temp;
        }
    }

    /**
     * Moves the trimmed text to the end of the stored history, so it shows first after reversal.
     */
    public void save() {
        String text = edit_search.getText().toString().trim();
        SharedPreferences mysp = getSharedPreferences("Search_public_Course", 0);
        String old_text = mysp.getString("history", "");
        if (old_text.contains(text + ",")) {
            // The leading comma lets the first entry match too. Example: old "a,b,c," with text
            // "b" becomes ",a,b,c,", then ",a,c,", then "a,c,", and the append below gives
            // "a,c,b,".
            old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
        }
        StringBuilder builder = new StringBuilder(old_text);
        builder.append(text + ",");
        SharedPreferences.Editor myeditor = mysp.edit();
        myeditor.putString("history", builder.toString().trim());
        myeditor.commit();
    }

    // 保存再搜索的数据
    private void againSave(String search_again) {
        SharedPreferences mysp = SearchPublicCourseActivity.this.getSharedPreferences("Search_public_Course", 0);
        String old_text = mysp.getString("history", "");
        // Same removal as in save without the contains check; if no entry matches, the string only
        // gets a comma added and removed.
        old_text = ("," + old_text).replace("," + search_again + ",", ",").substring(1);
        StringBuilder builder = new StringBuilder(old_text);
        builder.append(search_again + ",");
        SharedPreferences.Editor myeditor = mysp.edit();
        myeditor.putString("history", builder.toString().trim());
        myeditor.commit();
    }

    /**
     * Removes every occurrence of text as a whole entry from the stored history and rebuilds the
     * history view.
     */
    public void delete(String text) {
        SharedPreferences mysp = getSharedPreferences("Search_public_Course", 0);
        String old_text = mysp.getString("history", "");

        // Example: "a,b,c," minus "a" gives ",a,b,c," then ",b,c," then "b,c,".
        old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
        StringBuilder builder = new StringBuilder(old_text);
        SharedPreferences.Editor myeditor = mysp.edit();
        myeditor.putString("history", builder.toString().trim());
        myeditor.commit();
        reversedata.clear();
        initData();
    }

    public void cleanHistory() {
        SharedPreferences sp = getSharedPreferences("Search_public_Course", 0);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every key in the "Search_public_Course" preferences, not only "history".
        editor.clear();
        editor.commit();
        Toast.makeText(SearchPublicCourseActivity.this, getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
        // With the history now empty, initData shows the no-history note.
        initData();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so all key presses are consumed here; only Back has an
        // effect, closing the screen.
        return true;
    }

    @Override
    public void onPause() {
        // Reports the page pause to the Baidu mobile statistics service before the framework's own
        // pause.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reports the page resume to the statistics service, paired with the onPause call.
        StatService.onResume(this);
        super.onResume();
    }
}
