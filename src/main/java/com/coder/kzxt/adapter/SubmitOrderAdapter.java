/*
 * Lists the courses (target type "1") and services (target type "2") of a purchase on the
 * order-submission screen, each with a checkbox and, for courses, a grid for picking a class. Each
 * row's check flag and chosen class index live on its PurchaseInfoBean, so the click handlers
 * change the beans and the summary methods (count, total price, course-only price and the id
 * string) read the same beans back. The context is cast to SubmitOrderActivity in every callback,
 * so the adapter must be built with that activity. After a change the adapter redraws all rows and
 * then tells the activity to update the order list.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.activity.ServiceDetailActivity;
import com.coder.kzxt.activity.SubmitOrderActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.entity.ClassList;
import com.coder.kzxt.entity.ServiceListBean;
import com.coder.kzxt.entity.TargetResult;
import com.coder.kzxt.entity.TargetResult.DataBean.PurchaseInfoBean;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.MyGridView;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SubmitOrderAdapter extends HolderBaseAdapter<PurchaseInfoBean> {
    /**
     * Kept as a plain Context but cast to SubmitOrderActivity for callbacks, so any other kind of
     * context fails with ClassCastException when a row is bound or clicked.
     */
    private Context mContext;
    /**
     * Only passed through unchanged as the "publicCourse" extra when a row's detail screen is
     * opened.
     */
    private String publicCourse;//判断公共课还是付费课
    /**
     * Read only in the checkbox handler, where the value 1 and a package-name match are both
     * needed before the agreement queries run.
     */
    private int contractEnable;//是否展示合同，1：展示

    /**
     * Rows come from the purchase's related items, so purchaseInfo itself must be non-null; a null
     * item list is allowed and makes every summary method return its empty value.
     */
    public SubmitOrderAdapter(Context mContext, TargetResult.DataBean purchaseInfo, String publicCourse) {
        this.mContext = mContext;
        this.data = purchaseInfo.getRelateItems();
        this.publicCourse = publicCourse;
        this.contractEnable = purchaseInfo.getContractEnable();
    }

    /**
     * Counts beans whose check flag is set; returns 0 when the list is null.
     */
    public int getSelectNum() {
        if (data == null)
            return 0;
        int selectNum = 0;
        for (PurchaseInfoBean bean : data) {
            if (bean.getCheck())
                selectNum++;
        }
        return selectNum;
    }

    //获取选中项的价格
    public Double getSelectPrice() {
        // Adds the selectPrice of every checked bean. For example, checked items priced "19.9" and
        // "30" plus an unchecked "99" give 49.9. A null or empty list gives 0.0, and a price that
        // isn't a number makes parseDouble throw NumberFormatException.
        Double allprice = 0.0;
        if (data == null || data.size() == 0) {
            return allprice;
        }
        for (PurchaseInfoBean bean : data) {
            // Logs the running total before this bean is added, so the last log line does not show
            // the final sum.
            LogWriter.d("allprice = " + allprice + "  check = " + bean.getCheck() + "  price = " + bean.getSelectPrice());
            if (bean.getCheck()){
                allprice += Double.parseDouble(bean.getSelectPrice());
            }
        }
        return allprice;
    }

    //获取选中课程（targetType为1）的价格
    public Double getSelectCoursePrice() {
        // Same sum as getSelectPrice but limited to checked course rows. For example, a checked
        // course at "50" and a checked service at "20" give 50.0.
        Double allprice = 0.0;
        if (data == null || data.size() == 0) {
            return allprice;
        }
        for (PurchaseInfoBean bean : data) {
            LogWriter.d("allprice = " + allprice + "  check = " + bean.getCheck() + "  price = " + bean.getSelectPrice());
            if (bean.getCheck() && bean.getTargetType().equals("1")) {
                allprice += Double.parseDouble(bean.getSelectPrice());
            }
        }
        return allprice;
    }

    /**
     * Builds a comma-separated list of the checked items. Courses are written as
     * type_targetId_selectClassId and other types as type_targetId. For example, a checked course
     * 12 with class 7 and a checked service 5 give "1_12_7,2_5".
     */
    public String getSelectIds() {
        if (data == null || data.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PurchaseInfoBean bean : data) {
            if (bean.getCheck()) {
                if (bean.getTargetType().equals("1")) {
                    sb.append(bean.getTargetType() + "_" + bean.getTargetId() + "_" + bean.getSelectClassId() + ",");
                } else {
                    sb.append(bean.getTargetType() + "_" + bean.getTargetId() + ",");
                }
            }
        }
        // When nothing is checked the builder is empty, and deleteCharAt(-1) would throw, so an
        // empty string is returned first.
        if (sb.length() == 0) {
            return "";
        }
        // Drops the trailing comma left by the last appended entry.
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, int pos) {
        ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.view_item_courseorder_detail);
        final ImageView serviceImageView = mViewHolder.findViewById(R.id.course_img);
        TextView serviceName = mViewHolder.findViewById(R.id.course_name_text);
        TextView headerViewSchool = mViewHolder.findViewById(R.id.course_school);
        TextView servicePublisher = mViewHolder.findViewById(R.id.course_publishName);
        TextView tv_mating_course = mViewHolder.findViewById(R.id.tv_mating_course);
        TextView servicePrice = mViewHolder.findViewById(R.id.new_course_Price);
        CheckBox checkBox = mViewHolder.findViewById(R.id.public_check);
        LinearLayout courseLayout = mViewHolder.findViewById(R.id.rl_item);
        LinearLayout course_ly = mViewHolder.findViewById(R.id.course_ly);
        LinearLayout bottomLayout = mViewHolder.findViewById(R.id.order_class_select_layout);//班级时间总布局
        MyGridView gridView = mViewHolder.findViewById(R.id.child_gridview);//课程班级列表
        TextView startTime = mViewHolder.findViewById(R.id.start_time);//课程开课时间
        TextView endTime = mViewHolder.findViewById(R.id.end_time);//课程结课时间
        LinearLayout selectClassLayout = mViewHolder.findViewById(R.id.ll_class_select_bottom);
        // The row background is set to gray on every bind, so rows never keep another colour from
        // an earlier bind.
        courseLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));

        // Held as final so the grid and checkbox listeners below change this same bean, which the
        // summary methods later read.
        final PurchaseInfoBean bean = data.get(pos);
        ImageLoader.getInstance().displayImage(bean.getCoverImage(), serviceImageView, ImageLoaderOptions.courseRoundOptions);
        serviceName.setText(bean.getTitle());
        // Shows the bean's selectPrice, the same value that getSelectPrice and
        // getSelectCoursePrice add up.
        PublicUtils.setCoursePriceGone(mContext, servicePrice, bean.getSelectPrice());//收费价格item

        //设置来源或课时信息
        if (bean.getPublicCourse().equals("0")){
            headerViewSchool.setVisibility(View.GONE);
            servicePublisher.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getTargetType()) && bean.getTargetType().equals("2") ) {
                servicePublisher.setText(mContext.getResources().getString(R.string.publisher) + bean.getSource());
            } else {
                if (!TextUtils.isEmpty(bean.getLessonNum())){
                    servicePublisher.setText(bean.getLessonNum() + " " + mContext.getResources().getString(R.string.course_hours));
                }else {
                    servicePublisher.setText("0 " + mContext.getResources().getString(R.string.course_hours));
                }
            }
        }else {
            // For any other publicCourse value, only the source is shown, in the school field.
            headerViewSchool.setVisibility(View.VISIBLE);
            servicePublisher.setVisibility(View.GONE);
            headerViewSchool.setText(bean.getSource());
        }

        //首项显示分组标题
        if (pos == 0){
            if (bean.getTargetType().equals("1")){
                tv_mating_course.setVisibility(View.VISIBLE);
                tv_mating_course.setText(mContext.getResources().getString(R.string.and_relevance_course));
            }else {
                tv_mating_course.setVisibility(View.VISIBLE);
                tv_mating_course.setText(mContext.getResources().getString(R.string.course_service));
            }
        }

        // Services never show the class picker. Courses show it only while checked, so unchecking
        // a course hides its class grid.
        if (bean.getTargetType().equals("2")){
            selectClassLayout.setVisibility(View.GONE);
        }else {
            if (bean.getCheck()) {
                selectClassLayout.setVisibility(View.VISIBLE);
            } else {
                selectClassLayout.setVisibility(View.GONE);
            }

            //班级时间及班级
            final ArrayList<ClassList> classLists = bean.getCourseClassList();
            final ClassList classBean = classLists.get(bean.getSelectPosition());
            // Start and apply-end times arrive as numeric strings and are parsed to long before
            // formatting; a non-numeric value throws NumberFormatException.
            long sTime = Long.parseLong(classBean.getStart_time());
            long eTime = Long.parseLong(classBean.getApply_end_time());
            startTime.setText(DateUtil.getYearMonthAndDay(sTime));
            // An end time of 0 is shown as the unlimited label. Only this case notifies the
            // activity through changeOrderState during binding; non-zero end times reach it only
            // from a grid click.
            if (eTime == 0) {
                endTime.setText("无限期");
                ((SubmitOrderActivity) mContext).changeOrderState(eTime);
            } else {
                endTime.setText(DateUtil.getYearMonthAndDay(eTime));
            }

            // A new grid adapter is made on every bind, and its highlight is restored from
            // bean.getSelectPosition(), so the chosen class survives the redraw from
            // notifyDataSetChanged.
            final SelectClassAdapter gridAdapter = new SelectClassAdapter(mContext, classLists);
            gridView.setAdapter(gridAdapter);
            gridAdapter.setSelection(bean.getSelectPosition());//设置选中item
            gridAdapter.setOnSelectClassListener((SubmitOrderActivity) mContext);//传递选中item
            // The pos here is the grid cell index and hides the row's pos. A click records the
            // class on the bean, shows that class's price and dates, then calls updateOrderList
            // followed by changeOrderState with the new end time.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View v, int pos, long id) {//点击班级gridview
                    gridAdapter.setSelection(pos);
                    bean.setSelectPosition(pos);
                    final ClassList classBean = (ClassList) gridAdapter.getItem(pos);
                    PublicUtils.setCoursePrice(mContext, servicePrice, classBean.getPrice());//班级价格
                    LogWriter.d("price = " + bean.getPrice());

                    long sTime = Long.parseLong(classBean.getStart_time());
                    long eTime = Long.parseLong(classBean.getApply_end_time());
                    startTime.setText(DateUtil.getYearMonthAndDay(sTime));//开课时间
                    if (eTime == 0) {
                        endTime.setText("无限期");
                    } else {
                        endTime.setText(DateUtil.getYearMonthAndDay(eTime));//结课时间
                    }
                    ((SubmitOrderActivity) mContext).updateOrderList(bean.getTargetType());
                    ((SubmitOrderActivity) mContext).changeOrderState(eTime);
                }
            });
        }

        // Each tap flips the check flag and resets the class choice to index 0. It then redraws
        // every row, so the class picker opens or closes, and only after that tells the activity
        // to update the order list.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(bean.getCheck());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.setCheck(!bean.getCheck());
                    bean.setSelectPosition(0);//刷新时重置班级为选中第一项
                    notifyDataSetChanged();
                    ((SubmitOrderActivity) mContext).updateOrderList(bean.getTargetType());
                    //协议系统弹窗需要做的处理
                    if (mContext.getApplicationContext().getPackageName().equals("com.coder.wyzc.activity") && contractEnable == 1) {
                        if (bean.getTargetType().equals("2")){//选择服务包装课
                            ((SubmitOrderActivity) mContext).byCourseAgree(bean.getServiceType(), bean.getCheck(), bean.getIsEnsure());//查询该课程需不需要弹出系统协议拉取协议接口数据

                        }else if (bean.getTargetType().equals("1")){//选择系统课
                            ((SubmitOrderActivity) mContext).byServiceAgree(bean.getServiceType(), bean.getCheck(), bean.getPrice(), bean.getIsEnsure());//查询该课程需不需要弹出系统协议拉取协议接口数据
                        }
                    }
                    // The class-picker area is reset to gray after the click is handled.
                    bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
                }
            });

        // Tapping the row body opens a detail screen by type. Type "1" opens the video-playing
        // screen with the course id, title, cover and publicCourse. Type "2" opens service detail
        // with a ServiceListBean marked joined "1". Any other type does nothing.
        course_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseInfoBean purchaseInfoBean = (PurchaseInfoBean) getItem(pos);
                if (purchaseInfoBean.getTargetType().equals("1")){
                    Intent intent = new Intent(mContext, VideoViewPlayingActivity.class);
                    intent.putExtra("flag", "online");
                    intent.putExtra("treeid", purchaseInfoBean.getTargetId());//课程id
                    intent.putExtra("tree_name", purchaseInfoBean.getTitle());//课程名
                    intent.putExtra("pic", purchaseInfoBean.getCoverImage());//课程图片
                    intent.putExtra("publicCourse", publicCourse);
                    mContext.startActivity(intent);
                }else if (purchaseInfoBean.getTargetType().equals("2")){
                    Intent intent2 = new Intent(mContext, ServiceDetailActivity.class);
                    intent2.putExtra("publicCourse", publicCourse);
                    ServiceListBean bean = new ServiceListBean();
                    bean.setTitle(purchaseInfoBean.getTitle());
                    bean.setPrice(purchaseInfoBean.getPrice());
                    bean.setRelId(purchaseInfoBean.getTargetId());
                    bean.setJoined("1");//置为已购买状态
                    intent2.putExtra("Bean", bean);
                    mContext.startActivity(intent2);
                }
            }
        });
        return mViewHolder;
    }
}
