/*
 * Shows a list of coupons passed in through the launching Intent, and the "from" extra picks one
 * of two modes. In "submit" mode the row at the incoming "Position" index is drawn as selected,
 * and tapping a row returns that coupon and its index to the caller as an activity result. In
 * "my_wallet_coupons" mode each row is styled by whether the coupon covers all courses, and
 * tapping a course-limited coupon opens a popup listing its related courses. onCreate reads every
 * extra before initView, initData and initListener run, because the title, adapter and row styling
 * all depend on them. The top-right text opens an instructions panel, which a tap or the back key
 * closes.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.entity.TargetResult;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.views.CouponsCoursePopWindow;
import com.coder.wyzc.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class My_Coupons_Activity extends Activity {

    // 返回键
    private ImageView leftImage;

    // 右上角文字
    private TextView rightText;

    // 使用说明
    private LinearLayout instructions_lay;

    // 无数据的显示
    private LinearLayout no_info_layout;
    /**
     * Image and text shown in the empty-list layout; initView sets both to coupon-specific
     * content.
     */
    private ImageView no_info_img;
    private TextView no_info_text;

    private ListView my_listview;
    private PullToRefreshListView pullToRefreshListView;

    // 优惠券列表数据
    private List<TargetResult.DataBean.CouponsBean> dataList;
    // 子课程列表数据
    private List<TargetResult.DataBean.CouponsBean.RelCourses> courseList;
    // 课程价格
    private Double coursePrice;
    // 是否是适用全部课程
    private String isforAllCourse;
    // 子课程选择窗口
    private CouponsCoursePopWindow coursePopWindow;
    // item的布局
    private ViewHolder viewHolder = null;
    private MyCouponsAdapter adapter;
    // 从订单中心跳转或者"我的钱包"跳转过来
    private String from;

    // 选中的item
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mypercenterlistview);
        dataList = new ArrayList<>();
        // Unchecked cast of the serialized list; the "Beans" extra must be present, because
        // getCount calls size() on this list.
        dataList = (List<TargetResult.DataBean.CouponsBean>) getIntent().getSerializableExtra("Beans");
        coursePrice = getIntent().getDoubleExtra("Price", 0d);
        postion = getIntent().getIntExtra("Position", -1);
        // Must be non-null, since initView and getView call equals() on it directly.
        from = getIntent().getStringExtra("from");
        courseList = new ArrayList<>();
        initView();
        initData();
        initListener();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        leftImage = (ImageView) findViewById(R.id.leftImage);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(getResources().getString(R.string.use_message));
        TextView title = (TextView) findViewById(R.id.title);
        // The title is set only for the two known modes; any other value leaves the layout's own
        // title text.
        if (from.equals("submit")) {
            title.setText(getResources().getString(R.string.order_coupon));
        } else if (from.equals("my_wallet_coupons")) {
            title.setText(getResources().getString(R.string.my_coupons));
        }
        instructions_lay = (LinearLayout) findViewById(R.id.instructions_lay);
        no_info_layout = (LinearLayout) findViewById(R.id.no_info_layout);
        no_info_img = (ImageView) findViewById(R.id.no_info_img);
        no_info_img.setImageResource(R.drawable.noinfo_coupons);
        no_info_text = (TextView) findViewById(R.id.no_info_text);
        no_info_text.setText(getResources().getString(R.string.no_useful_order_coupons));
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullRefresh);
        // The adapter is attached to this inner ListView. Pull-refresh and load-more are all
        // turned off because the data comes only from the Intent.
        my_listview = pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setPullRefreshEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);
        my_listview.setDivider(null);
        my_listview.setSelector(R.color.bg_gray);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        adapter = new MyCouponsAdapter();
        // Set before setAdapter so the first draw already highlights the chosen row.
        adapter.setSelect(postion);
        my_listview.setAdapter(adapter);
        // The empty check runs once, since the list is never reloaded; an empty list hides the
        // list view and shows the no-info layout instead.
        if (adapter.getCount() == 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            no_info_layout.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            no_info_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        // 返回
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My_Coupons_Activity.this.finish();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the usage-instructions panel on top of the list.
                instructions_lay.setVisibility(View.VISIBLE);
            }
        });
        instructions_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the panel dismisses it.
                instructions_lay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示子课程列表
     *
     * @param list
     */
    private void showPopWindow(List<TargetResult.DataBean.CouponsBean.RelCourses> list) {
        // A fresh view and popup are built on every call, each wrapping the given related-course
        // list.
        View v = LayoutInflater.from(My_Coupons_Activity.this).inflate(R.layout.pop_course_seclect, null);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        coursePopWindow = new CouponsCoursePopWindow(My_Coupons_Activity.this, v, listView, list);
        // The popup is anchored at the bottom of the pop_couponscourse view with no offset.
        coursePopWindow.showAtLocation((View) findViewById(R.id.pop_couponscourse), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key. The first back press closes the
        // instructions panel if it is open, and otherwise finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (instructions_lay.getVisibility() == View.VISIBLE) {
                instructions_lay.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Rows map one-to-one to dataList indexes, and select holds the index drawn with the selected
     * background.
     */
    private class MyCouponsAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private int select = -1;

        public MyCouponsAdapter() {
            mInflater = LayoutInflater.from(My_Coupons_Activity.this);
        }

        @Override
        public int getCount() {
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

        public void setSelect(int select) {
            this.select = select;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates item_coupons and caches its child views in a holder stored as the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_coupons, null);
                viewHolder.coupons_sum = (TextView) convertView.findViewById(R.id.coupons_sum);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
                viewHolder.coupons_name = (TextView) convertView.findViewById(R.id.coupons_name);
                viewHolder.coupons_time = (TextView) convertView.findViewById(R.id.coupons_time);
                viewHolder.coupons_will_lose = (ImageView) convertView.findViewById(R.id.coupons_will_lose);
                viewHolder.coupons_price_limit = (TextView) convertView.findViewById(R.id.coupons_price_limit);
                viewHolder.coupons_course_scope = (TextView) convertView.findViewById(R.id.coupons_course_scope);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final TargetResult.DataBean.CouponsBean couponsBean = dataList.get(position);
            isforAllCourse = dataList.get(position).getForAllCourse();
            // 订单的背景
            if (from.equals("submit")) {
                // The background is set again on every bind, so a recycled row that was
                // highlighted drops the highlight when it shows another position.
                if (position == select) {
                    viewHolder.relativeLayout.setBackgroundResource(R.drawable.back_coupons_select);
                } else {
                    viewHolder.relativeLayout.setBackgroundResource(R.drawable.back_coupons);
                }
            }
            // 优惠券
            else if (from.equals("my_wallet_coupons")) {
                // A value of "0" marks a coupon limited to specific courses, which gets its own
                // background and scope text; any other value is treated as all courses.
                if (isforAllCourse.equals("0")) {
                    viewHolder.relativeLayout.setBackgroundResource(R.drawable.back_coupons_sp);
                    viewHolder.coupons_course_scope.setText(getResources().getString(R.string.use_scope_point));
                } else {
                    viewHolder.relativeLayout.setBackgroundResource(R.drawable.back_coupons);
                    viewHolder.coupons_course_scope.setText(getResources().getString(R.string.use_scope_all));
                }
            }
            // 金额
            viewHolder.coupons_sum.setText(couponsBean.getValue().contains(".") ? couponsBean.getValue().substring(0, couponsBean.getValue().indexOf(".")) : couponsBean.getValue());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The fractional part is cut off rather than rounded, so "50.00" becomes "50" (length
            // 2) and gets the 35dip left margin.
            String price = couponsBean.getValue().contains(".") ? couponsBean.getValue().substring(0, couponsBean.getValue().indexOf(".")) : couponsBean.getValue();
            // Shorter amounts get a wider left margin to keep the number centred: 4 digits use
            // 18dip and 1 digit uses 40dip. Lengths of 5 or more keep the view's existing layout
            // params.
            if (price.length() == 4) {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.woying_18_dip), 0, 0, 0);
                viewHolder.coupons_sum.setLayoutParams(layoutParams);
            } else if (price.length() == 3) {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.woying_25_dip), 0, 0, 0);
                viewHolder.coupons_sum.setLayoutParams(layoutParams);
            } else if (price.length() == 2) {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.woying_35_dip), 0, 0, 0);
                viewHolder.coupons_sum.setLayoutParams(layoutParams);
            } else if (price.length() == 1) {
                layoutParams.setMargins((int) getResources().getDimension(R.dimen.woying_40_dip), 0, 0, 0);
                viewHolder.coupons_sum.setLayoutParams(layoutParams);
            }
            // 名称
            viewHolder.coupons_name.setText(couponsBean.getTitle());
            // 有效期
            if (TextUtils.isEmpty(couponsBean.getValidDate()) || couponsBean.getValidDate().equals("0") || couponsBean.getValidDate().equals(null)) {
                viewHolder.coupons_time.setText(getResources().getString(R.string.no_limit_date));
            } else {
                viewHolder.coupons_time.setText(getResources().getString(R.string.lose_date) + DateUtil.getDateStr(Long.valueOf(couponsBean.getValidDate())));
            }
            // 金额限制
            if (TextUtils.isEmpty(couponsBean.getCouponAmount()) || couponsBean.getCouponAmount().equals("0")) {
                viewHolder.coupons_price_limit.setVisibility(View.GONE);
            } else {
                viewHolder.coupons_price_limit.setVisibility(View.VISIBLE);
                if (couponsBean.getCouponAmount().contains(".")) {
                    viewHolder.coupons_price_limit.setText("满 " + couponsBean.getCouponAmount().substring(0, couponsBean.getCouponAmount().indexOf(".")) + " 元可用");
                } else {
                    viewHolder.coupons_price_limit.setText("满 " + couponsBean.getCouponAmount() + " 元可用");
                }
            }
            // 是否过期
            if (TextUtils.isEmpty(couponsBean.getIsOutOfDate()) || !couponsBean.getIsOutOfDate().equals("1")) {
                //未过期的优惠券
                viewHolder.coupons_will_lose.setVisibility(View.GONE);
            } else {
                viewHolder.coupons_will_lose.setVisibility(View.VISIBLE);
            }

            // position is final, so each listener keeps the index of the row it was bound for.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 订单中使用
                    if (from.equals("submit")) {
                        if (position == select) {
                            viewHolder.relativeLayout.setBackgroundResource(R.drawable.back_coupons_select);
                        } else {
                            viewHolder.relativeLayout.setBackgroundResource(R.drawable.back_coupons);
                        }
                        // The caller receives result code 1 with extras "position" and "bean". The
                        // coupon is cast to Serializable to select that putExtra overload.
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("bean", (Serializable) dataList.get(position));
                        setResult(1, intent);
                        My_Coupons_Activity.this.finish();
                    }
                    // 优惠券
                    else if (from.equals("my_wallet_coupons")) {
                        // 仅限指定课程使用
                        if (dataList.get(position).getForAllCourse().equals("0")) {
                            showPopWindow(dataList.get(position).getRelCourses());
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Static holder so it keeps no reference to the activity; it caches the row's child views to
     * avoid repeated findViewById calls.
     */
    private static class ViewHolder {
        TextView coupons_sum, coupons_name, coupons_time, coupons_price_limit, coupons_course_scope;
        ImageView coupons_will_lose;
        RelativeLayout relativeLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baidu Mobile Stats page tracking, paired with the onPause call below so the time on this
        // screen is counted.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
