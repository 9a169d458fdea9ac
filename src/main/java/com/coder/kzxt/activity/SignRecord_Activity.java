/*
 * Shows a teacher's roll-call (sign-in) records for one course and class: a header with a pie
 * chart of average signed and unsigned counts, and a paged list of individual roll calls. onCreate
 * sets a default range from seven days ago to today and starts SignRecord_AsyncTask. That task
 * builds its request from the shared fields startTime, endTime, month and page plus the intent's
 * ids, then replaces startTime and endTime with the range the server returns. onPostExecute merges
 * the parsed rows into dataList and copies the rows that carry a roll-call number into newList,
 * which SignRecordAdapter displays. The date dialog, pull-to-refresh, the retry button and a
 * successful delete each reset page and start a new load, while isButton blocks the date picker
 * and row clicks until a load has succeeded.
 */
package com.coder.kzxt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.NumericWheelAdapter;
import com.coder.kzxt.views.OnWheelScrollListener;
import com.coder.kzxt.views.PieChartView;
import com.coder.kzxt.views.WheelView;
import com.coder.wyzc.activity.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRecord_Activity extends Activity {
    private ImageView back_title_button;
    private ListView listView;
    private RelativeLayout signTime_lay;
    /**
     * Wheels for the date-range dialog, looked up anew each time initSetTime runs; on the year
     * wheels index 0 stands for 1970.
     */
    private WheelView fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * Captured once in onCreate, so the year bounds of the wheels and the endTime of the "all"
     * shortcut keep using that moment for as long as the activity lives.
     */
    private Calendar c;
    /**
     * Copied from "totalPage" on each successful response; onPullUpToRefresh compares it with page
     * to decide whether another page exists.
     */
    private int totalpage;
    /**
     * dataList holds every parsed map, including the per-day maps that carry only "signDate";
     * newList keeps only the maps with a non-empty "number" and is the list the adapter reads.
     */
    private ArrayList<HashMap<String, String>> dataList, newList;
    private View headerView;
    /**
     * 查询开始时间
     */
    private String startTime = "";
    /**
     * 查询结束时间
     */
    private String endTime = "";
    private TextView totalNum, noSign, sign, fromTime, toTime, signRecod_totalNum;
    private PieChartView signPieChat;
    private int[] COLOR = new int[]{R.color.font_yellow, R.color.font_green};
    private LinearLayout load_fail_layout, sign_no_record, ll_sign_info, signRecod_text;
    private LinearLayout view_load_netfail, jiazai_layout;
    private RelativeLayout network_set_layout;
    private PublicUtils pu;
    private Button load_fail_button;

    /**
     * Sent as the "month" request parameter: the dialog shortcuts set it to "1", "6" or "all", and
     * a custom range clears it back to "".
     */
    private String month = "";
    private String courseId, classId, publicCourse;
    /**
     * Written by the background task and read on the UI thread in onPostExecute to draw the pie
     * chart.
     */
    private String averageSigned, averageUnsigned;
    /**
     * 数据加载完成后才允许点击
     */
    private boolean isButton = false;

    /**
     * 下拉刷新
     */
    private PullToRefreshListView pullListView;
    /**
     * One-based index of the last page requested; every full reload sets it back to 1, and only a
     * pull-up raises it.
     */
    private int page = 1;
    private SignRecordAdapter signAdapter;
    private CustomNewDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_pull_refresh_list);
        pu = new PublicUtils(this);
        c = Calendar.getInstance();
        dataList = new ArrayList<HashMap<String, String>>();
        newList = new ArrayList<HashMap<String, String>>();
        // The ternaries turn a missing extra into "" so the request URL carries an empty parameter
        // instead of the text "null".
        courseId = getIntent().getStringExtra("courseId") != null ? getIntent().getStringExtra("courseId") : "";//获取从上一个页面穿过来的课程的ID
        classId = getIntent().getStringExtra("classId") != null ? getIntent().getStringExtra("classId") : "";//获取从上一个页面穿过来的班级的ID
        publicCourse = getIntent().getStringExtra("publicCourse") != null ? getIntent().getStringExtra("publicCourse") : "";//获取从上一个页面穿过来的公有或私有标识
        //根据当前时间计算查询开始时间，前面七天
        startTime = getSevenDayAgo();
//        根据当前时间将结束时间设置为当天
        endTime = getCurrentTime();
        initView();
        initListener();
        // executeOnExecutor is available from API 11 and runs the task on the shared
        // Constants.exec; older devices fall back to plain execute.
        if (Constants.API_LEVEL_11) {//判断android多线程请求的版本
            new SignRecord_AsyncTask(false, false).executeOnExecutor(Constants.exec, String.valueOf(page));
        } else {
            new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
        }
    }

    /**
     * 获取当前系统时间
     *
     * @return
     */
    private String getCurrentTime() {
        Date date = new Date();
        // Uses the default locale and time zone, so the first request sends plain yyyy-MM-dd text,
        // whereas later requests send whatever the server returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 获取七天前的日期
     *
     * @return
     */
    private String getSevenDayAgo() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add with -7 days rolls back across month and year boundaries as needed.
        calendar.add(Calendar.DATE, -7);
        Date date = calendar.getTime();
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        back_title_button = (ImageView) findViewById(R.id.leftImage);
        ((TextView) findViewById(R.id.title)).setText("点名记录");
        // Inflated without a parent and kept hidden until a successful load returns at least one
        // row (see onPostExecute).
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.include_signpiechart, null);
        headerView.setVisibility(View.GONE);

        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        // Load-on-scroll starts enabled; onPullUpToRefresh switches it off once the last page has
        // been reached.
        pullListView.setScrollLoadEnabled(true);
        view_load_netfail = (LinearLayout) findViewById(R.id.view_load_netfail_lay);

        jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
        network_set_layout = (RelativeLayout) findViewById(R.id.network_set_layout);
        network_set_layout.setVisibility(View.GONE);
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);
        ll_sign_info = (LinearLayout) headerView.findViewById(R.id.ll_sign_info);
        sign_no_record = (LinearLayout) findViewById(R.id.sign_no_record);

        // The header is added to this inner ListView here, before onPostExecute sets the adapter,
        // which keeps to the older ListView rule that headers must come before setAdapter.
        listView = pullListView.getRefreshableView();
        signTime_lay = (RelativeLayout) findViewById(R.id.sign_class_record_header);
        fromTime = (TextView) findViewById(R.id.tv_start_time);
        toTime = (TextView) findViewById(R.id.tv_end_time);
        noSign = (TextView) headerView.findViewById(R.id.noSign);
        noSign = (TextView) headerView.findViewById(R.id.noSign);
        sign = (TextView) headerView.findViewById(R.id.sign);
        totalNum = (TextView) headerView.findViewById(R.id.totalNum);
        // In this header the per-class counts and the plain total stay hidden, and the roll-call
        // total text block is shown instead.
        totalNum.setVisibility(View.GONE);
        signPieChat = (PieChartView) headerView.findViewById(R.id.signPieChat);
        signRecod_text = (LinearLayout) headerView.findViewById(R.id.signRecod_text);
        signRecod_text.setVisibility(View.VISIBLE);
        signRecod_totalNum = (TextView) headerView.findViewById(R.id.signRecod_totalNum);
        listView.addHeaderView(headerView);//想listView添加头
        listView.setDivider(null);
        ll_sign_info.setVisibility(View.GONE);
        // The labels start from the text dates; after a successful load, initPieChat overwrites
        // them with the server's range unless that load came from a custom range.
        fromTime.setText(startTime);
        toTime.setText(endTime);
    }

    private void initListener() {
        //返回按钮
        back_title_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the explicit range so the server picks it; month keeps whatever
                // value the last dialog choice left.
                load_fail_layout.setVisibility(View.GONE);
                page = 1;
                startTime = "";
                endTime = "";
                if (Constants.API_LEVEL_11) {//判断android多线程请求的版本
                    new SignRecord_AsyncTask(false, false).executeOnExecutor(Constants.exec, String.valueOf(page));
                } else {
                    new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
                }
            }
        });
//      设置刷新与上拉加载事件
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a load, startTime and endTime hold server values; toDateText turns
                // digit-only values back into dates and returns text dates unchanged, so a refresh
                // sends the same format as the first request.
                startTime = toDateText(startTime);
                endTime = toDateText(endTime);
                page = 1;
                new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
                pullListView.setScrollLoadEnabled(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with totalpage 3 and page 3, scroll loading is switched off; with
                // page 2, page becomes 3 and a task with isload_more true appends that page to
                // dataList.
                if (totalpage == page) {
                    pullListView.setScrollLoadEnabled(false);
                } else {
                    pullListView.setScrollLoadEnabled(true);
                    page = page + 1;
                    new SignRecord_AsyncTask(true, false).executeOnExecutor(Constants.exec, String.valueOf(page));
                }
            }
        });
        signTime_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initSetTime parses startTime and endTime with Long.valueOf, so the dialog opens
                // only after a successful load has stored the server's values.
                if (isButton) {
                    showPopuWindows();
                }
            }
        });
    }

    /**
     * 显示时间
     */
    private void showPopuWindows() {
        //显示时间选择的弹出窗口
        dialog = new CustomNewDialog(this, R.layout.dialog_selecttime, Gravity.BOTTOM);
        TextView cancelSelectTime = (TextView) dialog.findViewById(R.id.cancelSelectTime);
        TextView nearOneMouth = (TextView) dialog.findViewById(R.id.nearOneMouth);
        TextView nearSixMouth = (TextView) dialog.findViewById(R.id.nearSixMouth);
        TextView nearAllMouth = (TextView) dialog.findViewById(R.id.nearAllMouth);
        TextView dialog_ensure = (TextView) dialog.findViewById(R.id.dialog_ensure);
        // Must run before any button is pressed, because the confirm listener reads the wheel
        // fields that initSetTime assigns.
        initSetTime(dialog);
        cancelSelectTime.setOnClickListener(new View.OnClickListener() {  //取消选择时间
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each shortcut clears the explicit range and sets month, so the server decides the range;
        // with isTime false, initPieChat then writes that range into the labels.
        nearOneMouth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTime = "";
                endTime = "";
                month = "1";
                dialog.dismiss();
                page = 1;
                // Empties newList and refreshes the adapter so old rows disappear at once;
                // dataList itself is replaced in onPostExecute because isload_more is false.
                clearListData();
                new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
            }
        });
        nearSixMouth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTime = "";
                endTime = "";
                month = "6";
                dialog.dismiss();
                page = 1;
                clearListData();
                new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
            }
        });
        nearAllMouth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTime = "";
                // Built from the Calendar captured in onCreate; one is added to the month because
                // Calendar months start at 0.
                endTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "" + (c.get(Calendar.DATE) + "");
                month = "all";
                dialog.dismiss();
                page = 1;
                clearListData();
                new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
            }
        });
        dialog_ensure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Year index plus 1970, month and day index plus one give the chosen dates;
                // DateUtil.timeStamp converts them so the two can be compared as integers.
                String fromDateStamp = DateUtil.timeStamp(calculateSelectYear(fromYear.getCurrentItem()) + "-" + (fromMonth.getCurrentItem() + 1) + "-" + (fromDay.getCurrentItem() + 1));
                String toDateStamp = DateUtil.timeStamp(calculateSelectYear(toYear.getCurrentItem()) + "-" + (toMonth.getCurrentItem() + 1) + "-" + (toDay.getCurrentItem() + 1));
                // Equal timestamps pass this check, so a range of a single day is accepted.
                if (Integer.valueOf(fromDateStamp) > Integer.valueOf(toDateStamp)) {
                    Toast.makeText(SignRecord_Activity.this, "结束时间不可早于开始时间，请重新选择", Toast.LENGTH_SHORT).show();
                } else {
                    // The request values are not padded (month 3 becomes "3"), while the labels
                    // below use calculateTempTime to show "03".
                    startTime = calculateSelectYear(fromYear.getCurrentItem()) + "-" + (fromMonth.getCurrentItem() + 1) + "-" + (fromDay.getCurrentItem() + 1);
                    endTime = calculateSelectYear(toYear.getCurrentItem()) + "-" + (toMonth.getCurrentItem() + 1) + "-" + (toDay.getCurrentItem() + 1);
                    fromTime.setText(calculateSelectYear(fromYear.getCurrentItem()) + "-" + calculateTempTime(fromMonth.getCurrentItem() + 1) + "-" + calculateTempTime(fromDay.getCurrentItem() + 1));
                    toTime.setText(calculateSelectYear(toYear.getCurrentItem()) + "-" + calculateTempTime(toMonth.getCurrentItem() + 1) + "-" + calculateTempTime(toDay.getCurrentItem() + 1));
                    month = "";
                    dialog.dismiss();
                    page = 1;
                    clearListData();
                    // isTime true tells initPieChat to keep the labels just set rather than
                    // overwrite them with the server's range.
                    new SignRecord_AsyncTask(false, true).execute(String.valueOf(page));
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 每次点击时，将list清空，然后在往里面添加数据
     */
    private void clearListData() {
        // Only newList is cleared; dataList stays intact so a later load-more can still append to
        // it.
        if (newList != null) {
            newList.clear();
        }
        if (signAdapter != null) {
            signAdapter.notifyDataSetChanged();
        }
    }

    //时间戳转为日期，非时间戳原样返回
    private String toDateText(String time) {
        // Only non-empty, digit-only strings are treated as timestamps; a value like yyyy-MM-dd
        // contains dashes and comes back unchanged, as does "".
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            return DateUtil.getYearMonthAndDay(Long.valueOf(time));
        }
        return time;
    }

    /**
     * 设置时间，如果小于10，前面拼接着0
     *
     * @param tempInt
     * @return
     */
    private String calculateTempTime(int tempInt) {
        String tempTime;
        // For example, 7 becomes "07" and 12 stays "12".
        if (tempInt < 10) {
            tempTime = "0" + (tempInt);
        } else {
            tempTime = tempInt + "";
        }
        return tempTime;
    }

    //初始化开始时间和结束时间的WHEEL VIEW
    private void initSetTime(CustomNewDialog dialog) {
        fromYear = (WheelView) dialog.findViewById(R.id.fromYear);
        fromMonth = (WheelView) dialog.findViewById(R.id.fromMonth);
        fromDay = (WheelView) dialog.findViewById(R.id.fromDay);
        toYear = (WheelView) dialog.findViewById(R.id.toYear);
        toMonth = (WheelView) dialog.findViewById(R.id.toMonth);
        toDay = (WheelView) dialog.findViewById(R.id.toDay);
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        // The year wheel covers 1970 to the captured year, so index = year - 1970, the mapping
        // that calculateYear and calculateSelectYear rely on.
        fromYear.setAdapter(new NumericWheelAdapter(Integer.valueOf(1970), curYear));
        fromYear.setCyclic(false);
        fromYear.addScrollingListener(fromScrollListener);

        fromMonth.setAdapter(new NumericWheelAdapter(1, 12));
        fromMonth.setCyclic(true);
        fromMonth.addScrollingListener(fromScrollListener);
        // gapYear is how many years startTime lies before the captured year; both branches size
        // the day wheel for that year when it is earlier, e.g. gapYear 1 passes curYear - 1,
        // otherwise the captured year.
        int gapYear = curYear - calculateGetYear(startTime);
        if (gapYear > 0) {
            initDay(fromDay, curYear - gapYear, calculateMonth(startTime) + 1);
        } else {
            initDay(fromDay, curYear, calculateMonth(startTime) + 1);
        }
        fromDay.setCyclic(true);
        // The current items are set only after each adapter is in place; calculateDay returns day
        // minus one because the day wheel starts at 1.
        fromYear.setCurrentItem(calculateYear(startTime));
        fromMonth.setCurrentItem(calculateMonth(startTime));
        fromDay.setCurrentItem(calculateDay(startTime));
        toYear.setAdapter(new NumericWheelAdapter(Integer.valueOf(1970), curYear));
        toYear.setCyclic(false);
        toYear.addScrollingListener(toScrollListener);

        toMonth.setAdapter(new NumericWheelAdapter(1, 12));
        toMonth.setCyclic(true);
        toMonth.addScrollingListener(toScrollListener);

        // The end day wheel is first sized for the captured month; scrolling the end year or month
        // rebuilds it through toScrollListener.
        initDay(toDay, curYear, curMonth);
        toDay.setCyclic(true);
        toYear.setCurrentItem(calculateYear(endTime));
        toMonth.setCurrentItem(calculateMonth(endTime));
        toDay.setCurrentItem(calculateDay(endTime));
    }

    /**
     * @param averageSigned
     * @param averageUnsigned
     * @param callTimes
     * @Title: initPieChat
     * @Description:绘制圆扇形
     */
    public void initPieChat(String averageSigned, String averageUnsigned, String callTimes, boolean isTime) {
        // Long.valueOf requires startTime and endTime to be digit strings; onPostExecute calls
        // this method only after a successful load, which stored the server's values in them.
        Log.i("type", "--请求放至起始时间--" + DateUtil.getYearMonthAndDay(Long.valueOf(startTime)));
        Log.i("type", "--请求放至结束时间--" + DateUtil.getYearMonthAndDay(Long.valueOf(endTime)));
        // With isTime false the labels show the server's range as formatted by DateUtil; with
        // isTime true they keep the padded dates chosen in the dialog.
        if (!isTime) {
            if (!TextUtils.isEmpty(fromTime + "")) {
                fromTime.setText(DateUtil.getYearMonthAndDay(Long.valueOf(startTime)));
            }
            if (!TextUtils.isEmpty(toTime + "")) {
                toTime.setText(DateUtil.getYearMonthAndDay(Long.valueOf(endTime)));
            }
        }
        noSign.setText(" 未签到 " + averageUnsigned + "人");
        sign.setText(" 已签到 " + averageSigned + "人");
        signRecod_totalNum.setText("总次数 " + callTimes + "次");
        // Signed count comes first and unsigned second; both strings are parsed with
        // Integer.valueOf.
        PieChartView.PieItemBean[] items = {new PieChartView.PieItemBean(Integer.valueOf(averageSigned), ""),
                new PieChartView.PieItemBean(Integer.valueOf(averageUnsigned), ""),
        };
        signPieChat.setPieItems(items);
    }

    /**
     * 加载点名记录列表
     */
    private class SignRecord_AsyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * This page string, filled from the response, hides the activity's int page field inside
         * the task.
         */
        private String nowMemberNum, preNum, callTimes, total, page;
        /**
         * Per-task result list: for each day, one map holding only "signDate", followed by one map
         * for each roll call on that day.
         */
        private ArrayList<HashMap<String, String>> tempData = new ArrayList<HashMap<String, String>>();
        /**
         * isload_more chooses between appending to and replacing dataList; isTime is passed on to
         * initPieChat.
         */
        private boolean isload_more = false;
        private boolean isTime = false;

        private SignRecord_AsyncTask(boolean isload_more, boolean isTime) {
            this.isload_more = isload_more;
            this.isTime = isTime;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the empty-state view on the UI thread before the request starts.
            sign_no_record.setVisibility(View.GONE);
        }

        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            // Sends 1 to onProgressUpdate on the UI thread, which shows the loading view for full
            // reloads.
            publishProgress(1);
            try {
                CCM_File_down_up ccm_File_down_up = new CCM_File_down_up();
                // startTime, endTime and month are read from the activity at this moment, preNum
                // is fixed at 7, and empty fields are sent as empty parameters.
                String jsonStrDes = ccm_File_down_up.read_Json_NoThread(Constants.BASE_URL + "getSignRecordListInTeacherAction" + "&mid=" + String.valueOf(pu.getUid()) + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret() + "&page=" + params[0] + "&preNum=" + 7 + "&courseId=" + courseId + "&classId=" + classId + "&publicCourse=" + publicCourse + "&startTime=" + startTime + "&endTime=" + endTime +
                        "&month=" + month + "&deviceId=" + pu.getImeiNum());
                if (!TextUtils.isEmpty(jsonStrDes)) {
                    // The response body is decoded with Decrypt_Utils before it is parsed as JSON.
                    String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                    JSONObject jsonO = new JSONObject(jsonStr);
                    String code = jsonO.getString("code");
                    // Only code "1000" with a "data" key counts as success; any other code leaves
                    // flag false.
                    if (code.equals("1000") && jsonO.has("data")) {
                        String jsonDec = jsonO.getString("data");
                        if (!TextUtils.isEmpty(jsonDec)) {
                            JSONObject jsonDecData = new JSONObject(jsonDec);
                            //顶部展示学生签到情况所需的参数
                            startTime = jsonDecData.getString("startTime");
                            endTime = jsonDecData.getString("endTime");
                            averageSigned = jsonDecData.getString("averageSigned");
                            averageUnsigned = jsonDecData.getString("averageUnsigned");
                            //底部签到记录所用参数
                            nowMemberNum = jsonDecData.getString("NowMemberNum");
                            callTimes = jsonDecData.getString("callTimes");
                            total = jsonDecData.getString("total");
                            page = jsonDecData.getString("page");
                            preNum = jsonDecData.getString("preNum");
                            totalpage = Integer.valueOf(jsonDecData.getString("totalPage"));
                            String signData = jsonDecData.getString("classSign");
                            // Each element of classSign holds one day's signDate plus a signList
                            // array of the roll calls made that day.
                            if (!TextUtils.isEmpty(signData)) {
                                JSONArray array = new JSONArray(signData);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject objectArray = array.getJSONObject(i);
                                    HashMap<String, String> dataMap = new HashMap<String, String>();
                                    String signDate = objectArray.getString("signDate");
                                    dataMap.put("signDate", signDate);
                                    tempData.add(dataMap);
                                    String signList = objectArray.getString("signList");
                                    if (!TextUtils.isEmpty(signList)) {
                                        JSONArray arrayList = new JSONArray(signList);
                                        for (int j = 0; j < arrayList.length(); j++) {
                                            JSONObject objectList = arrayList.getJSONObject(j);
                                            HashMap<String, String> listMap = new HashMap<String, String>();
                                            // These locals hide the activity's fields of the same
                                            // names; each row keeps its own ids for the detail
                                            // screen.
                                            String courseId = objectList.getString("courseId");
                                            String classId = objectList.getString("classId");
                                            String number = objectList.getString("number");
                                            String signInNum = objectList.getString("signInNum");
                                            String unSignInNum = objectList.getString("unSignInNum");
                                            String totalNum = objectList.getString("totalNum");
                                            String stm = objectList.getString("stm");
                                            String friendStm = objectList.getString("friendStm");
                                            String friendEtm = objectList.getString("friendEtm");
                                            String etm = objectList.getString("etm");
                                            String publicCourse = objectList.getString("publicCourse");
                                            String signRange = objectList.getString("signRange");
                                            String signTime = objectList.getString("signTime");
                                            listMap.put("courseId", courseId);
                                            listMap.put("classId", classId);
                                            listMap.put("number", number);
                                            listMap.put("signInNum", signInNum);
                                            listMap.put("unSignInNum", unSignInNum);
                                            listMap.put("totalNum", totalNum);
                                            listMap.put("stm", stm);
                                            listMap.put("friendStm", friendStm);
                                            listMap.put("friendEtm", friendEtm);
                                            listMap.put("etm", etm);
                                            listMap.put("publicCourse", publicCourse);
                                            listMap.put("signRange", signRange);
                                            listMap.put("signTime", signTime);
                                            tempData.add(listMap);
                                        }
                                    }
                                }
                            }
                        }
                        // Reached for every "1000" reply with data, even when the data string is
                        // empty and no rows were added.
                        flag = true;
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

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only fresh loads show the loading view and lock clicks; while paging, the list stays
            // usable.
            if (values[0] == 1 && !isload_more) {
                isButton = false;
                jiazai_layout.setVisibility(View.VISIBLE);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Skips all view updates once the activity is finishing.
            if (!isFinishing()) {
                if (isload_more) {
                    // A load-more appends to the running list; otherwise dataList is replaced by
                    // this task's own list.
                    dataList.addAll(tempData);
                } else {
                    dataList = tempData;
                }
                //newList 由 dataList 整体重建
                clearListData();
                // The per-day maps have no "number", so get returns null and they are skipped; a
                // day with two roll calls adds three maps to dataList but two rows to newList.
                for (int i = 0; i < dataList.size(); i++) {
                    HashMap<String, String> tempMap = dataList.get(i);
                    if (!tempMap.isEmpty()) {
                        String number = tempMap.get("number");//同一天的点名号
                        if (!TextUtils.isEmpty(number)) {
                            newList.add(tempMap);
                        }
                    }
                }
                // The adapter is created and attached on the first completed load, after the
                // header was added in initView.
                if (signAdapter == null) {
                    signAdapter = new SignRecordAdapter();
                    listView.setAdapter(signAdapter);
                }
                signAdapter.notifyDataSetChanged();
                jiazai_layout.setVisibility(View.GONE);
                // Both completion calls run whichever direction triggered the load, so the pull
                // indicators never stay spinning.
                pullListView.onPullDownRefreshComplete();//数据加载完毕的时候控制刷新图标,必须调用
                pullListView.onPullUpRefreshComplete();//数据加载下一页完毕的时候控制刷新图标,必须调用
                // On success the pie chart is drawn; the empty check counts dataList, which also
                // holds the per-day maps.
                if (result) {
                    load_fail_layout.setVisibility(View.GONE);
                    isButton = true;
                    initPieChat(averageSigned, averageUnsigned, callTimes, isTime);
                    if (dataList.size() == 0) {
                        sign_no_record.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.GONE);
                    } else {
                        sign_no_record.setVisibility(View.GONE);
                        headerView.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the list is hidden and the retry layout is shown in its place.
                    sign_no_record.setVisibility(View.GONE);
                    load_fail_layout.setVisibility(View.VISIBLE);
                    pullListView.setVisibility(View.GONE);
                }
                super.onPostExecute(result);
            }
        }
    }

    /**
     * 签到记录列表适配器
     */
    private class SignRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counting newList rather than dataList keeps the per-day maps out of the visible
            // rows.
            return newList.size();
        }

        @Override
        public Object getItem(int position) {
            return newList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its old listeners and texts, so every field and both listeners
            // are set again below for the current row.
            if (convertView == null) {
                convertView = LayoutInflater.from(SignRecord_Activity.this).inflate(R.layout.already_sign_record_layout, null);
            }
            TextView tv_sign_time = (TextView) convertView.findViewById(R.id.tv_sign_time);
            TextView tv_already_percentage = (TextView) convertView.findViewById(R.id.tv_already_percentage);
            TextView tv_already_sign_person = (TextView) convertView.findViewById(R.id.tv_already_sign_person);
            TextView tv_no_percentage = (TextView) convertView.findViewById(R.id.tv_no_percentage);
            TextView tv_no_sign_person = (TextView) convertView.findViewById(R.id.tv_no_sign_person);

            LinearLayout ll_already_sign_record = (LinearLayout) convertView.findViewById(R.id.ll_already_sign_record);
            final HashMap<String, String> tempData = newList.get(position);
            if (!tempData.isEmpty()) {
                final String tempCourseId = tempData.get("courseId");
                final String tempClassId = tempData.get("classId");
                final String tempNumber = tempData.get("number");
                final String tempSignInNum = tempData.get("signInNum");
                final String tempUnSignInNum = tempData.get("unSignInNum");
                final String tempTotalNum = tempData.get("totalNum");
                final String stm = tempData.get("stm");
                final String tempFriendStm = tempData.get("friendStm");
                final String friendEtm = tempData.get("friendEtm");
                final String etm = tempData.get("etm");
                final String tempPublicCourse = tempData.get("publicCourse");

                tv_sign_time.setText(tempFriendStm);//已签到记录（点名时间）
                int signInNum;
                // A missing signed or unsigned count counts as 0, and a missing total as 1 so the
                // division below never has an empty divisor.
                if (TextUtils.isEmpty(tempSignInNum)) {
                    signInNum = 0;
                } else {
                    signInNum = Integer.parseInt(tempSignInNum);
                }
                int unSignNum;
                if (TextUtils.isEmpty(tempUnSignInNum)) {
                    unSignNum = 0;
                } else {
                    unSignNum = Integer.parseInt(tempUnSignInNum);
                }
                int totalNum;
                if (TextUtils.isEmpty(tempTotalNum)) {
                    totalNum = 1;
                } else {
                    totalNum = Integer.parseInt(tempTotalNum);
                }
                //数字格式化输出类
                NumberFormat numberFormat = NumberFormat.getInstance();
                //表示小数部分的最大位数是1位
                numberFormat.setMaximumFractionDigits(1);
                // For example, 7 signed out of 30 gives 7/30*100 = 23.33, which with one fraction
                // digit becomes "23.3".
                String alreadySignaverage = numberFormat.format((float) signInNum / (float) totalNum * 100);
                String unSignaverage = numberFormat.format((float) unSignNum / (float) totalNum * 100);
                //已签到百分比
                if (TextUtils.equals(alreadySignaverage, "0")) {
                    tv_already_percentage.setText(String.valueOf(0) + "%");
                } else {
                    tv_already_percentage.setText(alreadySignaverage + "%");
                }
                //未签到百分比
                if (TextUtils.equals(unSignaverage, "0")) {
                    tv_no_percentage.setText(String.valueOf(0) + "%");
                } else {
                    tv_no_percentage.setText(unSignaverage + "%");
                }
                // The bracketed head counts are shown only when the server sent a value.
                if (!TextUtils.isEmpty(tempSignInNum)) {
                    tv_already_sign_person.setVisibility(View.VISIBLE);
                    tv_already_sign_person.setText("(" + tempSignInNum + "人)");
                } else {
                    tv_already_sign_person.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(tempUnSignInNum)) {
                    tv_no_sign_person.setVisibility(View.VISIBLE);
                    tv_no_sign_person.setText("(" + tempUnSignInNum + "人)");
                } else {
                    tv_no_sign_person.setVisibility(View.GONE);
                }

                // A tap opens SignDetail_Activity with the row's ids and roll-call number, but
                // only while isButton is true.
                ll_already_sign_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isButton) {
                            Intent intent = new Intent(SignRecord_Activity.this, SignDetail_Activity.class);
                            intent.putExtra("courseId", tempCourseId);//传入课程ID
                            intent.putExtra("classId", tempClassId);//传入班级ID
                            intent.putExtra("publicCourse", tempPublicCourse);//传入判断是公有还是私有的ID
                            intent.putExtra("number", tempNumber);//传入点名号
                            startActivity(intent);
                        }
                    }
                });

                // Returning true consumes the long press so the tap listener does not also fire;
                // while loading it returns false and does nothing.
                ll_already_sign_record.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isButton) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignRecord_Activity.this);
                            builder.setTitle("提示");
                            builder.setMessage("确定要删除记录吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    jiazai_layout.setVisibility(View.VISIBLE);
                                    // The loading view stays visible until the reload started on
                                    // success finishes, or until the task fails.
                                    new CancelSignRecord_AsyncTask().executeOnExecutor(Constants.exec, tempNumber);
                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dlg = builder.create();
                            dlg.show();
                            return true;
                        }
                        return false;
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * 删除某个点名记录记录的异步类
     */
    public class CancelSignRecord_AsyncTask extends AsyncTask<String, Integer, Boolean> {
        String msg;

        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            publishProgress(1);
            try {
                JSONObject jb = null;
                CCM_File_down_up ccm_File_down_up = new CCM_File_down_up();
                // Sends the activity's own courseId, classId and publicCourse from the intent,
                // along with the roll-call number passed as params[0].
                String jsonStrDes = ccm_File_down_up.cancelSignRecord(Constants.BASE_URL + "deleteSignRecodeAction?", courseId, classId, publicCourse, params[0], pu.getUid() + "", pu.getImeiNum(), pu.getOauth_token(), pu.getOauth_token_secret());
                // The reply is decoded before the empty check, and success uses the same "1000"
                // plus "data" rule as the list request.
                String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                if (!TextUtils.isEmpty(jsonStr)) {
                    jb = new JSONObject(jsonStr);
                    String code = jb.getString("code");
                    msg = jb.getString("msg");
                    if (code.equals("1000") && jb.has("data")) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
            } catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(SignRecord_Activity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // After a delete the list reloads from page 1 with a cleared range, so the server
                // chooses the range; month keeps its last value.
                page = 1;
                startTime = "";
                endTime = "";
                if (Constants.API_LEVEL_11) {//判断android多线程请求的版本
                    new SignRecord_AsyncTask(false, false).executeOnExecutor(Constants.exec, String.valueOf(page));
                } else {
                    new SignRecord_AsyncTask(false, false).execute(String.valueOf(page));
                }
            } else {
                // On failure only the loading view is hidden; the list is left as it was.
                jiazai_layout.setVisibility(View.GONE);
                Toast.makeText(SignRecord_Activity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    OnWheelScrollListener fromScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            // Turns the wheel indexes back into a year and a month and resizes the day wheel to
            // match, e.g. month 2 in a year divisible by 4 gets 29 days.
            int f_year = fromYear.getCurrentItem() + 1970;
            int f_month = fromMonth.getCurrentItem() + 1;
            initDay(fromDay, f_year, f_month);
        }
    };

    OnWheelScrollListener toScrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            int t_year = toYear.getCurrentItem() + 1970;
            int t_month = toMonth.getCurrentItem() + 1;
            initDay(toDay, t_year, t_month);
        }
    };

    //算日期在日滚轮中的位置
    private int calculateDay(String time) {
        int day;
        // Relies on DateUtil.getDateStr returning year/month/day separated by "/", and takes the
        // day part as a zero-based wheel index.
        String tempDate = DateUtil.getDateStr(Long.valueOf(time)).split("/")[2];
        day = Integer.valueOf(tempDate);
        return day - 1;
    }

    //算月份
    private int calculateMonth(String time) {
        int month;
        // Month part minus one gives the zero-based index for the month wheel, which runs from 1
        // to 12.
        String tempDate = DateUtil.getDateStr(Long.valueOf(time)).split("/")[1];
        month = Integer.valueOf(tempDate);
        return month - 1;
    }

    //算年份
    private int calculateYear(String time) {
        int year;
        String tempDate = DateUtil.getDateStr(Long.valueOf(time)).split("/")[0];
        // The index counts from 1970, because the year wheel starts there.
        year = Integer.valueOf(tempDate) - 1970;//起始年份1970 终止年份是当前年份
        return year;
    }

    //获取选择的年份
    private int calculateGetYear(String time) {
        int year;
        // Returns the plain calendar year, used to work out gapYear in initSetTime.
        String tempDate = DateUtil.getDateStr(Long.valueOf(time)).split("/")[0];
        year = Integer.valueOf(tempDate);
        return year;
    }

    //返回点击选择的年份
    private int calculateSelectYear(int time) {
        int tempYear;
        // Inverse of calculateYear: index 0 gives 1970.
        tempYear = time + 1970;
        return tempYear;
    }

    /**
     * @param day
     * @param year
     * @param month
     * @Title: initDay
     * @Description: 初始化WHEEL VIEW 天数，不同年份和月份天数不同 ，所以在改变年份或月份时要相应变更天数
     */
    private void initDay(WheelView day, int year, int month) {
        // Replaces the day wheel's adapter so its last value follows the month; "%02d" pads labels
        // such as 1 to "01".
        day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
    }


    //闰年算法
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Any year divisible by 4 counts as a leap year here.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            // Any month other than the seven long months and February, including a value outside 1
            // to 12, gets 30 days.
            default:
                day = 30;
                break;
        }
        return day;
    }

    public void onResume() {
        super.onResume();
        // StatService.onResume here and StatService.onPause below are called as a pair, so each
        // page visit is reported to the stats service.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
