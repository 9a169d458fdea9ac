/*
 * Lets the user search their orders, keeping past keywords as a comma-terminated string under the
 * key "orderhistory" in the "search_order_history" preferences file. New and reused keywords are
 * appended at the end, and each read splits and reverses the string so the newest comes first. The
 * history is shown in two places, a clickable list and the search field's autocomplete. A search
 * hides the keyboard, shows the results area and passes the keyword to both tab fragments. Editing
 * the field switches between the history panel and the results.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.PagerSlidingTabStripAdapter;
import com.coder.kzxt.fragment.PublicOrderFragment;
import com.coder.kzxt.fragment.SchoolOrderFragment;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyListView;
import com.coder.kzxt.views.PagerSlidingTabStrip;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class My_Order_Search_Activity extends FragmentActivity {
    private ImageView leftImage;

    private SearchHistoryAdapter historyAdapter;
    /**
     * Autocomplete field; its watcher strips delimiter and other special characters, so stored
     * keywords never contain a comma.
     */
    private AutoCompleteTextView edit_search;
    private Button searchhistory_delete;
    private TextView searchText;
    private RelativeLayout searchhistory_ly;
    private MyListView search_listview;
    /**
     * Last submitted keyword; it is still null when initView first writes it into the field, so
     * the field starts empty.
     */
    private String keywords;
    /**
     * Newest-first copy of the stored history, shared by the history list adapter and the
     * autocomplete adapter and rebuilt from storage by notifiAuto.
     */
    private ArrayList<String> reversedata;
    private LinearLayout searchhistory_note_noinfo;
    private TextView searchhistory_noinfo;
    private RelativeLayout rl_content;
    private PublicOrderFragment publicOrderSearchFragment;
    private SchoolOrderFragment schoolOrderSearchFragment;
    /**
     * Fragments and userChannelList below are the same list objects handed to tabStripAdapter, so
     * items added in initFragment after the adapter is built still reach it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private PagerSlidingTabStrip tabs;
    private PagerSlidingTabStripAdapter tabStripAdapter;
    private ViewPager pager;
    private ArrayList<String> userChannelList = new ArrayList<String>();
    private PublicUtils pu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_search_layout);
        reversedata = new ArrayList<String>();
        // initView must run first because initListener and initFragment use the views and adapter
        // it creates.
        initView();
        initListener();
        initFragment();
        initData();
    }

    private void initView() {
        leftImage = (ImageView) findViewById(R.id.backImage);
        edit_search = (AutoCompleteTextView) findViewById(R.id.edit_search);
        // Runs before the watcher is attached in initListener, so it does not trigger the history
        // refresh.
        edit_search.setText(keywords);
        edit_search.setTextColor(getResources().getColor(R.color.font_black));
        searchText = (TextView) findViewById(R.id.searchText);
        searchhistory_ly = (RelativeLayout) findViewById(R.id.searchhistory_ly);
        search_listview = (MyListView) findViewById(R.id.search_listview);
        searchhistory_delete = (Button) findViewById(R.id.searchhistory_delete);
        searchhistory_note_noinfo = (LinearLayout) findViewById(R.id.searchhistory_note_noinfo);
        searchhistory_noinfo = (TextView) findViewById(R.id.searchhistory_noinfo);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        searchhistory_ly.setVisibility(View.GONE);

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextSize((int) (getResources().getDimension(R.dimen.woying_12_dip)));
        tabs.setTextColor(getResources().getColor(R.color.font_black));

        // Built over lists that are still empty and are filled in initFragment before the pager
        // gets this adapter.
        tabStripAdapter = new PagerSlidingTabStripAdapter(getSupportFragmentManager(), userChannelList, fragments);
    }

    private void initFragment() {
        fragments.clear();
        userChannelList.add(getResources().getString(R.string.school_self));
        userChannelList.add(getResources().getString(R.string.yun_league));
        // Both fragments get the same "search_flag" bundle, telling them they are in search mode
        // rather than normal listing.
        Bundle bundle = new Bundle();
        bundle.putString("search_flag", "search");
        schoolOrderSearchFragment = new SchoolOrderFragment();
        schoolOrderSearchFragment.setArguments(bundle);
        fragments.add(schoolOrderSearchFragment);

        publicOrderSearchFragment = new PublicOrderFragment();
        publicOrderSearchFragment.setArguments(bundle);
        fragments.add(publicOrderSearchFragment);

        pager.setAdapter(tabStripAdapter);
        // Converts 4dp to pixels, for example 8px on a screen with density 2.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // With two fragments the limit is 1, so the unselected page is kept alive and
        // callBackSearch can reach both fragments.
        pager.setOffscreenPageLimit(fragments.size() - 1);

    }

    private void initListener() {
        leftImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabs.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.i("test", "position=" + position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        searchText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored; otherwise the keyword is stored
                // before the search runs.
                keywords = edit_search.getText().toString().trim();
                if (!TextUtils.isEmpty(keywords)) {
                    save();
                    RefreshCommonLessonAsyncTask(keywords);
                }

            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field was cleared: reload the history and show the history panel, with the
                // text color switched to gray.
                if (TextUtils.isEmpty(s.toString().trim()) && s.length() == 0) {
                    initData();
                    edit_search.setTextColor(getResources().getColor(R.color.font_gray));
                    setSearchViewVisibility();
                } else {
                    String editable = edit_search.getText().toString();
                    String str = stringFilter(editable);
                    // Replacing the text fires this watcher again with the filtered string, which
                    // then equals itself and stops the loop.
                    if (!editable.equals(str)) {
                        edit_search.setText(str);
                    }
                    edit_search.setTextColor(getResources().getColor(R.color.font_black));
                    searchhistory_ly.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edit_search.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An autocomplete pick is moved to the newest position in storage and searched at
                // once, without checking for blank text.
                String picked = String.valueOf(parent.getItemAtPosition(position));
                againSave(picked);
                keywords = picked;
                RefreshCommonLessonAsyncTask(keywords);

            }
        });
        searchhistory_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cleanHistory();

            }
        });
    }

    /**
     * 清空搜索记录
     */
    public void cleanHistory() {
        // Clears the whole preferences file, then initData shows the "no history" note.
        SharedPreferences sp = getSharedPreferences("search_order_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        Toast.makeText(this, getResources().getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
        initData();
    }

    /**
     * 设置搜索ui
     */
    private void setSearchViewVisibility() {
        // An empty stored string still splits into one empty element, which is why the checks
        // below test both size and the first item.
        String[] history_data = getSharedPreferences("search_order_history", Context.MODE_PRIVATE).getString("orderhistory", "").split(",");
        reverseHistory(history_data);
        reversedata.clear();
        for (int i = 0; i < history_data.length; i++) {
            reversedata.add(history_data[i]);
        }
        // notifiAuto reloads reversedata from storage again, so the list built above is replaced
        // by an identical newest-first one.
        notifiAuto();
        if (reversedata.size() == 0) {
            searchhistory_note_noinfo.setVisibility(View.VISIBLE);
            searchhistory_ly.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(reversedata.get(0))) {
            searchhistory_note_noinfo.setVisibility(View.VISIBLE);
            searchhistory_ly.setVisibility(View.INVISIBLE);
        } else {
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            } else {
                historyAdapter = new SearchHistoryAdapter();
                search_listview.setAdapter(historyAdapter);
            }
            searchhistory_note_noinfo.setVisibility(View.GONE);
            searchhistory_ly.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 限制输入
     *
     * @throws PatternSyntaxException
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>|,，\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * 重复保存
     */
    private void againSave(String againString) {
        SharedPreferences mysp = getSharedPreferences("search_order_history", Context.MODE_PRIVATE);
        String old_text = mysp.getString("orderhistory", "");
        // Padding with a leading comma lets the first entry match too. With "a,b,c," and "b":
        // ",a,b,c," becomes ",a,c,", then "a,c," and after the append "a,c,b,", so "b" is now
        // newest.
        old_text = ("," + old_text).replace("," + againString + ",", ",").substring(1);
        StringBuilder builder = new StringBuilder(old_text);
        builder.append(againString + ",");
        SharedPreferences.Editor myeditor = mysp.edit();
        myeditor.putString("orderhistory", builder.toString().trim());
        myeditor.commit();
    }

    /**
     * 保存
     */
    public void save() {
        // Takes the keyword from the field rather than from keywords, so the caller must have
        // checked it is not blank.
        String text = edit_search.getText().toString().trim();
        SharedPreferences mysp = getSharedPreferences("search_order_history", Context.MODE_PRIVATE);
        String old_text = mysp.getString("orderhistory", "");
        // This is a substring test, so for "ab," and text "b" it passes, but the padded replace
        // below finds no ",b," and leaves the entry alone.
        if (old_text.contains(text + ",")) {
            old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
        }
        StringBuilder builder = new StringBuilder(old_text);
        // Every entry ends with a comma, so split(",") drops the trailing empty piece. For example
        // "a,b," gives ["a","b"].
        builder.append(text + ",");
        SharedPreferences.Editor myeditor = mysp.edit();
        myeditor.putString("orderhistory", builder.toString().trim());
        myeditor.commit();
    }

    private void RefreshCommonLessonAsyncTask(String keywords) {
        // Shows the results area, hides the keyboard, then passes the keyword to both fragments.
        rl_content.setVisibility(View.VISIBLE);
        collapseSoftInputMethod();
        callBackSearch(keywords);
    }

    /**
     * viewpager回调方法
     */
    private void callBackSearch(String keywords) {
        // Both fragments are created in initFragment during onCreate, so this check only matters
        // if a search arrives before then.
        if (schoolOrderSearchFragment != null && publicOrderSearchFragment != null) {
            publicOrderSearchFragment.orderSearch(keywords);
            schoolOrderSearchFragment.orderSearch(keywords);
        }

    }

    private void initData() {
        // Empty history shows the "no search history" note. Otherwise the list is shown and its
        // adapter is rebuilt.
        String history = getSharedPreferences("search_order_history", Context.MODE_PRIVATE).getString("orderhistory", "");
        if (TextUtils.isEmpty(history)) {
            searchhistory_ly.setVisibility(View.GONE);
            searchhistory_note_noinfo.setVisibility(View.VISIBLE);
            searchhistory_noinfo.setText(getResources().getString(R.string.no_search_history));
            notifiAuto();
        } else {
            searchhistory_ly.setVisibility(View.VISIBLE);
            searchhistory_note_noinfo.setVisibility(View.GONE);
            String[] history_data = history.split(",");
            reverseHistory(history_data);
            // These items are appended to whatever reversedata holds, but notifiAuto then clears
            // and refills it, so the adapter sees exactly the stored history.
            for (int i = 0; i < history_data.length; i++) {
                reversedata.add(history_data[i]);
            }
            notifiAuto();
            historyAdapter = new SearchHistoryAdapter();
            search_listview.setAdapter(historyAdapter);
        }

    }

    /**
     * 自动提示的Adapter
     */
    private void notifiAuto() {
        // Rebuilds reversedata newest-first from storage and gives it to a new autocomplete
        // adapter. For example "a,c,b," becomes ["b","c","a"].
        String[] history_data = getSharedPreferences("search_order_history", Context.MODE_PRIVATE).getString("orderhistory", "").split(",");
        reverseHistory(history_data);
        reversedata.clear();
        for (int i = 0; i < history_data.length; i++) {
            reversedata.add(history_data[i]);
        }
        ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(this, R.layout.single_textview, reversedata);
        edit_search.setAdapter(autoAdapter);
    }

    /**
     * 数组反转
     */
    private void reverseHistory(String[] data) {
        // Reverses in place by swapping from both ends toward the middle. With length 3 only
        // positions 0 and 2 swap, and with length 1 nothing moves.
        String temp;
        int j = data.length - 1;
        for (int i = 0; i < j; i++, j--) {
            // 交换
            temp = data[i];
            data[i] = data[j];
            data[j] = temp;
        }

    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reads reversedata directly, so callers must refresh that list before notifying or rebuilding
     * the adapter.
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
            // Recycled rows keep their inflated layout, but both click listeners are set again so
            // they use this row's position.
            if (convertView == null) {
                convertView = LayoutInflater.from(My_Order_Search_Activity.this).inflate(R.layout.item_searchhistory, null);
            }
            TextView searchhistory_text = (TextView) convertView.findViewById(R.id.searchhistory_text);
            ImageView searchhistory_img = (ImageView) convertView.findViewById(R.id.searchhistory_img);
            searchhistory_text.setText(reversedata.get(position));
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a row moves its keyword to the newest position in storage and
                    // searches it. The visible order updates the next time the history is
                    // reloaded.
                    againSave(reversedata.get(position));
                    keywords = reversedata.get(position);
                    RefreshCommonLessonAsyncTask(keywords);
                }
            });
            searchhistory_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    delete(reversedata.get(position));

                }
            });

            return convertView;
        }

    }

    /**
     * 删除自身数据
     *
     * @param text
     */
    public void delete(String text) {
        SharedPreferences mysp = getSharedPreferences("search_order_history", Context.MODE_PRIVATE);
        String old_text = mysp.getString("orderhistory", "");
        // Same comma padding as againSave. With "a,b,c," and "b" the result is "a,c,". Every exact
        // copy of the entry is removed, and a partial match like "ab" is left alone.
        old_text = ("," + old_text).replace("," + text + ",", ",").substring(1);
        StringBuilder builder = new StringBuilder(old_text);
        SharedPreferences.Editor myeditor = mysp.edit();
        myeditor.putString("orderhistory", builder.toString().trim());
        myeditor.commit();
        // initData rebuilds the list and autocomplete from the updated storage, and resets the
        // panel if history is now empty.
        reversedata.clear();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key closes the screen with result code 1. The method returns true for every
            // key code, not just back.
            setResult(1);
            finish();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells Baidu Mobile Statistics the page became visible; onPause pairs with it to report
        // when the page leaves the screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
