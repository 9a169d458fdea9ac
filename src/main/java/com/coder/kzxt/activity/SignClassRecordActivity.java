/*
 * Shows a paged list of session records for one class, fetched from the server, and lets the user
 * narrow it by date. onCreate reads the class, course and role extras and starts a ClassRecordTask
 * for page 1. Each task sends the current page, startTime, endTime and month fields and decodes
 * the JSON reply. It then writes the server's page counts and dates back into those fields and
 * appends the parsed records to tempClassRecords, the list the ClassRecordAdapter shows. Pulling
 * up loads further pages, while the date dialog and a return from the rating screen reset page to
 * 1, clear both lists and reload.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ClassRecordAdapter;
import com.coder.kzxt.entity.EvaluateBean;
import com.coder.kzxt.entity.SignClassRecord;
import com.coder.kzxt.entity.SignRecordBean;
import com.coder.kzxt.pullrefresh.PullToRefreshBase;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.NumericWheelAdapter;
import com.coder.kzxt.views.OnWheelScrollListener;
import com.coder.kzxt.views.WheelView;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also receives the adapter's OnSignScore callback, so tapping a record's rating action opens the
 * rating screen from this activity.
 */
public class SignClassRecordActivity extends Activity implements ClassRecordAdapter.OnClassRecordInterface {
    /**
     * Page to request next: pull-up adds one, fresh loads reset it to 1, and every parsed reply
     * overwrites it with the page number the server reports.
     */
    private int page = 1;
    private PullToRefreshListView pullRefresh;
    private ListView mlistView;
    private int preNum = 10;
    private LinearLayout jiazai_layout, load_fail_layout, no_sign_record;
    private RelativeLayout sign_record_header;
    private TextView rightText, title, tv_startTime, tv_endTime;
    private ImageView leftImage;
    private PublicUtils pu;
    private CustomNewDialog dialog;
    private WheelView fromYear;
    private WheelView fromMonth;
    private Calendar calendar;
    private WheelView fromDay;
    private WheelView toYear;
    private WheelView toMonth;
    private WheelView toDay;
    /**
     * Both are filled from each reply; totalPage is compared with page to decide whether pull-up
     * may request another page.
     */
    private int total;
    private int totalPage;
    private Button load_fail_button;
    private String classId;
    /**
     * Records parsed from the latest reply only; a new list is built for each non-empty data array
     * and then appended to tempClassRecords.
     */
    private ArrayList<SignClassRecord> classRecords;
    /**
     * Records accumulated across pages and handed to the adapter; clearListData empties it before
     * any reload from page 1 so pages are not appended twice.
     */
    private ArrayList<SignClassRecord> tempClassRecords;
    private ClassRecordAdapter classRecordAdapter;
    /**
     * Sent as the month query parameter: "1", "6" or "all" for the quick choices, and empty when a
     * custom range is chosen.
     */
    private String month = "";
    /**
     * Sent as startDate and endDate in year-month-day form without zero padding; each reply
     * overwrites them with the server's dates, so the dialog wheels open on the range last in
     * effect.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * True only after a load ends with records or with an empty list; the header click checks it,
     * so the date dialog cannot open during a load or after a failed one.
     */
    private boolean isClick = false;
    private RelativeLayout rl_shade, network_set_layout;
    /**
     * When true, visibilityQueryDate copies the server's dates into the header once and then
     * clears it; onCreate and the quick filters set it, while the custom range writes the header
     * text itself.
     */
    private boolean isFirst = false;
    private String isTeacher,courseId,publicCourse;

    /**
     * The extras must be read before the first request, because classId goes to the task,
     * publicCourse into the URL and isTeacher into the adapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_class_record_layout);
        tempClassRecords = new ArrayList<SignClassRecord>();
        calendar = Calendar.getInstance();
        pu = new PublicUtils(this);
        isTeacher = getIntent().getStringExtra("isTeacher");
        classId = getIntent().getStringExtra("classId");
        courseId = getIntent().getStringExtra("courseId");
        publicCourse = getIntent().getStringExtra("publicCourse");
        isFirst = true;
        initView();
        initListener();
        getRequestData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        pullRefresh = (PullToRefreshListView) findViewById(R.id.pullRefresh);
        mlistView = pullRefresh.getRefreshableView();
        mlistView.setSelector(R.color.transparent);
        mlistView.setDivider(null);
        // Only pull-up is used, for paging; pull-down is disabled and its handler below does
        // nothing.
        pullRefresh.setPullRefreshEnabled(false);
        pullRefresh.setPullLoadEnabled(true);//上拉加载
        mlistView.setVerticalScrollBarEnabled(false);
        jiazai_layout = (LinearLayout) findViewById(R.id.jiazai_layout);
        load_fail_layout = (LinearLayout) findViewById(R.id.load_fail_layout);
        no_sign_record = (LinearLayout) findViewById(R.id.sign_no_record);
        load_fail_button = (Button) findViewById(R.id.load_fail_button);
        sign_record_header = (RelativeLayout) findViewById(R.id.sign_class_record_header);
        tv_startTime = (TextView) findViewById(R.id.tv_start_time);
        tv_endTime = (TextView) findViewById(R.id.tv_end_time);
        rl_shade = (RelativeLayout) findViewById(R.id.rl_shade);
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightText = (TextView) findViewById(R.id.rightText);
        title.setText("上课记录");//显示标题
        // The right-hand text gets its label only for user type 2, although its click listener is
        // attached for every user.
        if (pu.getUserType() == 2) {
            rightText.setText("点名记录");//显示右上角点名记录
        }
    }

    private void initListener() {
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the roll-call record screen with the same course, class and publicCourse
                // values this screen was started with.
                Intent intent = new Intent(SignClassRecordActivity.this, SignRecord_Activity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("classId", classId);
                intent.putExtra("publicCourse", publicCourse);
                startActivity(intent);
            }
        });
        // 刷新事件
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            // 上拉加载更多
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page holds the server's page number after each reply, so equality with totalPage
                // means the last page is already shown; the indicator is closed here because no
                // task will run to close it.
                if (totalPage == page) {
                    pullRefresh.onPullUpRefreshComplete();
                    Toast.makeText(SignClassRecordActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    // Mode "1" marks a load-more task, which keeps the full-screen loading view
                    // and shade hidden so the list already shown stays usable.
                    page = page + 1;
                    if (Constants.API_LEVEL_11) {
                        new ClassRecordTask("1", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
                    } else {
                        new ClassRecordTask("1", classId).execute(String.valueOf(page));
                    }
                }
            }
        });
        // 显示选择日期
        sign_record_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    alertSelectDateDialog();
                }
            }
        });
        // 重新请求数据
        load_fail_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page in load-more mode, so the existing list is kept and the
                // shade is not shown.
                new ClassRecordTask("1", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
            }
        });
        //蒙层消息拦截
        rl_shade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so nothing under the shade reacts while a full load runs;
                // onProgressUpdate shows the shade and onPostExecute hides it.
                return true;
            }
        });
    }

    private void getRequestData() {
        // 开启异步进程请求数据
        if (Constants.API_LEVEL_11) {
            new ClassRecordTask("0", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
        } else {
            new ClassRecordTask("0", classId).execute(String.valueOf(page));
        }
    }

    /**
     * 显示选择日期对话框
     */
    private void alertSelectDateDialog() {
        initDateDialogView();
        initDateDialogListener();
    }


    private void initDateDialogView() {
        // A new dialog with new wheel views is built on every opening, and initDateDialogData
        // rebinds the six wheel fields to it, so the scroll listeners always read the wheels
        // currently on screen.
        dialog = new CustomNewDialog(this, R.layout.sign_select_time, Gravity.BOTTOM);
        final TextView cancelSelectTime = (TextView) dialog.findViewById(R.id.cancelSelectTime);
        final TextView nearOneMouth = (TextView) dialog.findViewById(R.id.nearOneMouth);
        final TextView nearSixMouth = (TextView) dialog.findViewById(R.id.nearSixMouth);
        final TextView nearAllMouth = (TextView) dialog.findViewById(R.id.nearAllMouth);
        final TextView dialog_ensure = (TextView) dialog.findViewById(R.id.dialog_ensure);
        // 初始化选择构件
        initDateDialogData(dialog);
        // 取消选择
        cancelSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 最近一个月数据加载
        nearOneMouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick filters clear the custom range so only month drives the query; isFirst
                // makes the header show the range the server reports back, and the lists are
                // cleared because the task appends to tempClassRecords.
                startTime = "";
                endTime = "";
                month = "1";
                dialog.dismiss();
                page = 1;
                isFirst = true;
                clearListData();
                new ClassRecordTask("0", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
            }

        });
        // 最近六个月数据加载
        nearSixMouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = "";
                endTime = "";
                month = "6";
                dialog.dismiss();
                page = 1;
                isFirst = true;
                clearListData();
                new ClassRecordTask("0", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
            }

        });
        // 加载全部数据
        nearAllMouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = "";
                // Today's date, with month and day not zero padded, is sent as the end bound
                // together with month "all"; on day 9 of month 3 the value ends in "-3-9".
                endTime = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                month = "all";
                dialog.dismiss();
                page = 1;
                isFirst = true;
                clearListData();
                new ClassRecordTask("0", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
            }

        });
        // 确定按钮
        dialog_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拼装时间，精确到天
                String fromDateStamp = DateUtil.timeStamp(calculateSelectYear(fromYear.getCurrentItem()) + "-" + (fromMonth.getCurrentItem() + 1) + "-" + (fromDay.getCurrentItem() + 1));
                String toDateStamp = DateUtil.timeStamp(calculateSelectYear(toYear.getCurrentItem()) + "-" + (toMonth.getCurrentItem() + 1) + "-" + (toDay.getCurrentItem() + 1));
                Log.i("type", "--fromDateStamp=" + fromDateStamp + "," + "--" + toDateStamp);
                // 结束时间不可早于开始时间
                if (Integer.valueOf(fromDateStamp) > Integer.valueOf(toDateStamp)) {
                    Toast.makeText(SignClassRecordActivity.this, "结束时间不可早于开始时间，请重新选择", Toast.LENGTH_SHORT).show();
                } else {
                    // The request uses unpadded values while the header text pads month and day
                    // through calculateTempTime; isFirst is not set here, so the header keeps this
                    // text instead of the server's dates.
                    startTime = calculateSelectYear(fromYear.getCurrentItem()) + "-" + (fromMonth.getCurrentItem() + 1) + "-" + (fromDay.getCurrentItem() + 1);
                    endTime = calculateSelectYear(toYear.getCurrentItem()) + "-" + (toMonth.getCurrentItem() + 1) + "-" + (toDay.getCurrentItem() + 1);
                    tv_startTime.setText(calculateSelectYear(fromYear.getCurrentItem()) + "-" + calculateTempTime((fromMonth.getCurrentItem() + 1)) + "-" + calculateTempTime((fromDay.getCurrentItem() + 1)));
                    tv_endTime.setText(calculateSelectYear(toYear.getCurrentItem()) + "-" + calculateTempTime((toMonth.getCurrentItem() + 1)) + "-" + calculateTempTime((toDay.getCurrentItem() + 1)));
                    month = "";
                    dialog.dismiss();
                    page = 1;
                    clearListData();
                    new ClassRecordTask("0", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
                }

            }

        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The parameter shadows the field, so this dismisses the instance that was
                // cancelled.
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Both lists are emptied in place rather than replaced, and the adapter keeps tempClassRecords
     * as its list, so the next successful load rebuilds it from page 1.
     */
    private void clearListData() {
        if (classRecords != null) {
            classRecords.clear();
        }
        if (tempClassRecords != null) {
            tempClassRecords.clear();
        }
    }

    /**
     * 初始化时间数据
     *
     * @param dialog
     */
    private void initDateDialogData(CustomNewDialog dialog) {
        fromYear = (WheelView) dialog.findViewById(R.id.fromYear);
        fromMonth = (WheelView) dialog.findViewById(R.id.fromMonth);
        fromDay = (WheelView) dialog.findViewById(R.id.fromDay);
        toYear = (WheelView) dialog.findViewById(R.id.toYear);
        toMonth = (WheelView) dialog.findViewById(R.id.toMonth);
        toDay = (WheelView) dialog.findViewById(R.id.toDay);
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = calendar.get(Calendar.DATE);
        // 开始时间
        fromYear.setAdapter(new NumericWheelAdapter(Integer.valueOf(1970), curYear));// 设置"年"的显示数据
        fromYear.setCyclic(false);// 不可循环滚动
        fromYear.addScrollingListener(fromScrollListener);// 可监听日期变化
        // 月份
        fromMonth.setAdapter(new NumericWheelAdapter(1, 12));
        fromMonth.setCyclic(true);// 可循环滚动
        fromMonth.addScrollingListener(fromScrollListener);
        // fromDay is sized by the month of startTime and by its year when that is earlier than the
        // current year, otherwise by the current year; a start in February of a year not divisible
        // by 4 gives 28 entries.
        int gapYear = curYear - calculateGetYear(startTime);
        if (gapYear > 0) {
            initDay(fromDay, curYear - gapYear, calculateMonth(startTime) + 1);
        } else {
            initDay(fromDay, curYear, calculateMonth(startTime) + 1);
        }
        fromDay.setCyclic(true);
        // 设置可选的开始日期
        fromYear.setCurrentItem(calculateYear(startTime));
        fromMonth.setCurrentItem(calculateMonth(startTime));
        fromDay.setCurrentItem(calculateDay(startTime));

        // 结束日期
        toYear.setAdapter(new NumericWheelAdapter(Integer.valueOf(1970), curYear));
        toYear.setCyclic(false);// 不可循环滚动
        toYear.addScrollingListener(toScrollListener);
        toMonth.setAdapter(new NumericWheelAdapter(1, 12));
        toMonth.setCyclic(true);// 可循环滚动
        toMonth.addScrollingListener(toScrollListener);
        // The end-day wheel is sized for the current year and month, not for the month in endTime;
        // toScrollListener resizes it once the user scrolls the end year or month.
        initDay(toDay, curYear, curMonth);
        toDay.setCyclic(true);
        // 设置可选的结束日期
        toYear.setCurrentItem(calculateYear(endTime));
        toMonth.setCurrentItem(calculateMonth(endTime));
        toDay.setCurrentItem(calculateDay(endTime));
    }

    private void initDateDialogListener() {

    }

    /**
     * Runs when a start year or month wheel stops and resizes the start-day wheel for the chosen
     * month, so moving to month 4 limits it to 30 entries.
     */
    final OnWheelScrollListener fromScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int f_year = fromYear.getCurrentItem() + 1970;
            int f_month = fromMonth.getCurrentItem() + 1;
            // 初始化天数date
            initDay(fromDay, f_year, f_month);
        }
    };
    /**
     * Same resizing for the end wheels, reading the end year and month after each scroll stops.
     */
    final OnWheelScrollListener toScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int t_year = toYear.getCurrentItem() + 1970;
            int t_month = toMonth.getCurrentItem() + 1;
            // 初始化天数date
            initDay(toDay, t_year, t_month);
        }
    };

    /**
     * Turns a date string into a day-wheel index: DateUtil.timeStamp gives a numeric stamp,
     * DateUtil.getDateStr formats it as year/month/day split on '/', and the day part minus one is
     * returned, so day 9 gives index 8.
     */
    private int calculateDay(String time) {
        String newTime = DateUtil.timeStamp(time);
        String tempDate = DateUtil.getDateStr(Long.parseLong(newTime)).split("/")[2];
        int calculateYear = Integer.parseInt(tempDate);
        return calculateYear - 1;
    }

    /**
     * Month part minus one, matching the 1 to 12 month wheel: month 3 gives index 2.
     */
    private int calculateMonth(String time) {
        String newTime = DateUtil.timeStamp(time);
        String tempDate = DateUtil.getDateStr(Long.parseLong(newTime)).split("/")[1];
        int calculateYear = Integer.parseInt(tempDate);
        return calculateYear - 1;
    }

    /**
     * Year part minus 1970, the first entry of the year wheels: 1972 gives index 2.
     */
    private int calculateYear(String time) {
        String newTime = DateUtil.timeStamp(time);
        String tempDate = DateUtil.getDateStr(Long.parseLong(newTime)).split("/")[0];
        int calculateYear = Integer.parseInt(tempDate) - 1970;
        return calculateYear;
    }

    /**
     * Same parsing but returns the full year, used only to choose the year that sizes the
     * start-day wheel.
     */
    private int calculateGetYear(String time) {
        String newTime = DateUtil.timeStamp(time);
        String tempDate = DateUtil.getDateStr(Long.parseLong(newTime)).split("/")[0];
        int calculateYear = Integer.parseInt(tempDate);
        return calculateYear;
    }

    /**
     * Inverse of calculateYear: wheel index 2 becomes 1972.
     */
    private int calculateSelectYear(int time) {
        int tempYear = time + 1970;
        return tempYear;
    }

    /**
     * Pads a month or day to two digits for the header: 3 becomes "03", 12 stays "12".
     */
    private String calculateTempTime(int tempInt) {
        String tempTime;
        if (tempInt < 10) {
            tempTime = "0" + tempInt;
        } else {
            tempTime = "" + tempInt;
        }
        return tempTime;
    }

    /**
     * Replaces the wheel's adapter with the range 1 to getDay(year, month), shown as two digits.
     */
    private void initDay(WheelView day, int year, int month) {
        day.setAdapter(new NumericWheelAdapter(1,
                getDay(year, month), "%02d"));
    }

    /**
     * Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, February 29 when year % 4 is 0 and 28
     * otherwise, and every other month 30; e.g. year 1972 gives February 29 and 1973 gives 28.
     */
    private int getDay(int year, int month) {
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        int date_day = 30;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                date_day = 31;
                break;
            case 2:
                date_day = flag ? 29 : 28;
                break;
            default:
                break;
        }
        return date_day;
    }

    /**
     * Loads one page off the UI thread; params[0] is the page number, and the first constructor
     * argument chooses "1" for load-more or retry or "0" for a full load with loading view and
     * shade. The result is true only for reply code 1000 with a non-empty data array or no data
     * key, and onPostExecute then appends the page or shows the empty or failure view.
     */
    private class ClassRecordTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Set when the network is reported unavailable; onPostExecute then shows the failure view
         * but leaves the date header visible.
         */
        private boolean isConnect = false;
        /**
         * Set when the reply's data array is empty; leads to the no-record view, and the date
         * dialog stays available.
         */
        private boolean noData = false;
        private String classId;
        private String isLoadMore;

        /**
         * Kept from the reply so onPostExecute can show msg as a toast when code is 2001.
         */
        String code;
        String msg;

        public ClassRecordTask(String isLoadMore, String classId) {
            this.isLoadMore = isLoadMore;
            this.classId = classId;
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // 加载中
            if (values[0] == 1) {
                isClick = false;
                if (isLoadMore.equals("1")) {
                    jiazai_layout.setVisibility(View.GONE);
                } else {
                    jiazai_layout.setVisibility(View.VISIBLE);
                    rl_shade.setVisibility(View.VISIBLE);
                    no_sign_record.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            publishProgress(1);
            try {
                // The filters are read from the activity fields as they are now, so callers set
                // startTime, endTime and month before starting the task.
                String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getClassTeachListAction?&classId=" + classId
                        + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token()
                        + "&oauth_token_secret=" + pu.getOauth_token_secret()
                        + "&deviceId=" + pu.getImeiNum() + "&page=" + params[0]+"&startDate="+startTime+"&endDate="+endTime+"&month="+month+"&publicCourse="+publicCourse);
                // The network check runs after the read; when it reports no network the reply is
                // not parsed and only isConnect is set.
                if (NetworkUtil.isNetworkAvailable(SignClassRecordActivity.this)) {
                    if (!TextUtils.isEmpty(jsonStrDes)) {
                        // Decoding happens before parsing, so a reply that does not decode to JSON
                        // ends in the catch and the task returns false.
                        String jsonStr = Decrypt_Utils.decode("w2y0z1cx", jsonStrDes);
                        JSONObject jsonO = new JSONObject(jsonStr);
                        code = jsonO.getString("code");
                        msg = jsonO.getString("msg");
                        // These background writes replace the activity's paging and date fields
                        // before the code is checked, so a non-1000 reply carrying these keys
                        // still updates them; a missing key makes getInt or getString throw and
                        // fails the load.
                        page = jsonO.getInt("page");
                        total = jsonO.getInt("total");
                        totalPage = jsonO.getInt("totalPage");
                        startTime = jsonO.getString("startDate");
                        endTime = jsonO.getString("endDate");
                        if (code.equals("1000")) {
                            if (jsonO.has("data")) {
                                String string = jsonO.getString("data");
                                JSONArray jsonArray = new JSONArray(string);
                                if (jsonArray.length() > 0) {
                                    classRecords = new ArrayList<SignClassRecord>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        SignClassRecord classRecord = new SignClassRecord();
                                        classRecord.setNumber(jsonObject.optString("number", ""));
                                        classRecord.setCourseId(jsonObject.optString("courseId", ""));
                                        classRecord.setClassId(jsonObject.optString("classId", ""));
                                        classRecord.setStatus(jsonObject.optString("status", ""));
                                        classRecord.setType(jsonObject.optString("type", ""));
                                        classRecord.setStm(jsonObject.optString("stm", ""));
                                        classRecord.setFriendStm(jsonObject.optString("friendStm", ""));
                                        classRecord.setEtm(jsonObject.optString("etm", ""));
                                        classRecord.setFriendEtm(jsonObject.optString("friendEtm", ""));
                                        classRecord.setTeachTime(jsonObject.optString("teachTime", ""));
                                        classRecord.setNeedSignIn(jsonObject.optString("needSignIn", ""));
                                        classRecord.setTotalNum(jsonObject.optString("totalNum", ""));
                                        classRecord.setScoreNum(jsonObject.optString("scoreNum", ""));
                                        String myEvaluate = jsonObject.optString("myEvaluate", "");
                                        // An empty value or "{}" means no rating of one's own and
                                        // is stored as zeros, so every record carries an
                                        // EvaluateBean.
                                        if (!TextUtils.isEmpty(myEvaluate) && !TextUtils.equals(myEvaluate, "{}")) {
                                            JSONObject jsonE = new JSONObject(myEvaluate);
                                            EvaluateBean evaluateBean = new EvaluateBean();
                                            evaluateBean.setCi(Float.parseFloat(jsonE.optString("ci", "0")));
                                            evaluateBean.setCq(Float.parseFloat(jsonE.optString("cq", "0")));
                                            evaluateBean.setTq(Float.parseFloat(jsonE.optString("tq", "0")));
                                            classRecord.setMyEvaluate(evaluateBean);
                                        } else {
                                            // 给个默认值
                                            EvaluateBean evaluateBean = new EvaluateBean();
                                            evaluateBean.setCi(0f);
                                            evaluateBean.setCq(0f);
                                            evaluateBean.setTq(0f);
                                            classRecord.setMyEvaluate(evaluateBean);
                                        }
                                        // The default is an empty string, which Float.parseFloat
                                        // rejects with NumberFormatException, so a record lacking
                                        // any of these totals ends the parse in the catch and the
                                        // whole page fails.
                                        classRecord.setTqTotal(Float.parseFloat(jsonObject.optString("tqTotal", "")));
                                        classRecord.setCqTotal(Float.parseFloat(jsonObject.optString("cqTotal", "")));
                                        classRecord.setCiTotal(Float.parseFloat(jsonObject.optString("ciTotal", "")));
                                        // 点名记录
                                        String recordString = jsonObject.getString("signInList");
                                        JSONArray recordArray = new JSONArray(recordString);
                                        ArrayList<SignRecordBean> recordList = new ArrayList<SignRecordBean>();
                                        if (recordArray.length() > 0) {
                                            for (int j = 0; j < recordArray.length(); j++) {
                                                SignRecordBean recordBean = new SignRecordBean();
                                                JSONObject reObject = recordArray.getJSONObject(j);
                                                recordBean.setCourseId(reObject.optString("courseId", ""));
                                                recordBean.setClassId(reObject.optString("classId", ""));
                                                recordBean.setNumber(reObject.optString("number", ""));
                                                recordBean.setSignInNum(reObject.optString("signInNum", ""));
                                                recordBean.setUnSignInNum(reObject.optString("unSignInNum", ""));
                                                recordBean.setTotalNum(reObject.optString("totalNum", ""));
                                                recordBean.setStm(reObject.optString("stm", ""));
                                                recordBean.setFriendStm(reObject.optString("friendStm", ""));
                                                recordBean.setEtm(reObject.optString("etm", ""));
                                                recordBean.setFriendEtm(reObject.optString("friendEtm", ""));
                                                recordBean.setPublicCourse(reObject.optString("publicCourse", ""));
                                                recordBean.setSignRange(reObject.optString("signRange", ""));
                                                recordBean.setSignTime(reObject.optString("signTime", ""));
                                                recordBean.setIsSignIn(reObject.optString("isSignIn", ""));
                                                recordBean.setInRange(reObject.optString("inRange", ""));
                                                recordBean.setOnline(reObject.optString("online", ""));
                                                recordList.add(recordBean);
                                            }
                                            classRecord.setSignInList(recordList);
                                        }
                                        classRecords.add(classRecord);
                                    }
                                } else {
                                    noData = true;
                                }
                            }
                            // Reached only for code 1000; any other code leaves flag false and
                            // goes to the failure branch.
                            flag = !noData;
                        }
                    }
                } else {
                    isConnect = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The loading view, shade and pull-up indicator are reset for every outcome before the
            // branches below.
            jiazai_layout.setVisibility(View.GONE);
            rl_shade.setVisibility(View.GONE);
            pullRefresh.onPullUpRefreshComplete();//数据加载完成
            if (result) {
                isClick = true;
                no_sign_record.setVisibility(View.GONE);
                load_fail_layout.setVisibility(View.GONE);
                mlistView.setVisibility(View.VISIBLE);
                // Runs after each successful reply, when startTime and endTime already hold the
                // server's dates.
                visibilityQueryDate();
                if (classRecords != null && classRecords.size() > 0) {
                    // The first page with records creates the adapter over tempClassRecords and
                    // registers this activity for score taps; later pages append to the same list
                    // and notify the adapter.
                    if (classRecordAdapter == null) {
                        tempClassRecords.addAll(classRecords);
                        classRecordAdapter = new ClassRecordAdapter(SignClassRecordActivity.this, tempClassRecords,isTeacher);
                        mlistView.setAdapter(classRecordAdapter);
                        classRecordAdapter.setOnClassRecordListener(SignClassRecordActivity.this);
                    } else {
                        tempClassRecords.addAll(classRecords);
                        classRecordAdapter.setClassRecordAdapter(tempClassRecords);
                        classRecordAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A success that leaves classRecords empty, such as a reply without a data key
                    // after a fresh load, shows the no-record view.
                    no_sign_record.setVisibility(View.VISIBLE);
                    mlistView.setVisibility(View.GONE);
                }
            } else {
                if (noData) {
                    isClick = true;
                    no_sign_record.setVisibility(View.VISIBLE);
                    mlistView.setVisibility(View.GONE);
                } else {
                    // No network keeps the header; any other failure, including a non-1000 code or
                    // a parse exception, also hides the date header, and code 2001 adds the
                    // server's message as a toast.
                    if (isConnect) {
                        load_fail_layout.setVisibility(View.VISIBLE);
                    } else {
                        load_fail_layout.setVisibility(View.VISIBLE);
                        sign_record_header.setVisibility(View.GONE);
                        if (TextUtils.equals(code, "2001")){
                            Toast.makeText(SignClassRecordActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: started here and stopped in onPause.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    // 点击去打分
    @Override
    public void OnSignScore(SignClassRecord classRecord) {
        // 跳转到ClassRatingActivity去打分
        Intent intent = new Intent(this, ClassRatingActivity.class);
        intent.putExtra("number", classRecord.getNumber());
        intent.putExtra("classId", classRecord.getClassId());
        intent.putExtra("isTeacher", isTeacher);
        intent.putExtra("userType", pu.getUserType());
        // Request code 10011 is matched in onActivityResult; the record's number and class, the
        // isTeacher extra and the user type go to the rating screen.
        startActivityForResult(intent, 10011);
    }

    /**
     * 根据选择日期状态，确定是否显示
     */
    private void visibilityQueryDate() {
        // The header shows only when both range fields are non-empty after the reply has rewritten
        // them.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            sign_record_header.setVisibility(View.VISIBLE);
            // 仅首次加载时显示服务器返回的日期
            if (isFirst) {
                tv_startTime.setText(startTime);
                tv_endTime.setText(endTime);
                isFirst = false;
            }
        } else {
            sign_record_header.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10012 from the rating screen triggers a reload, from page 1 with
        // cleared lists and the date filters still in effect.
        if (requestCode == 10011 && resultCode == 10012) {
            page = 1;
            clearListData();
            if (Constants.API_LEVEL_11) {
                new ClassRecordTask("0", classId).executeOnExecutor(Constants.exec, String.valueOf(page));
            } else {
                new ClassRecordTask("0", classId).execute(String.valueOf(page));
            }
        }
    }

}
