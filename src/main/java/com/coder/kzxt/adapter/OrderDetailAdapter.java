/*
 * Renders each purchased item in an order as a row with a cover image, a title and a price, plus
 * either a publisher line or a school name depending on publicCourse. getViewHolder gives the
 * first row a white background with a divider and the rest a gray background without one. It shows
 * the class name only for type "1" items.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.entity.TargetResult.DataBean.PurchaseInfoBean;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 购买课程的列表的适配器
 */
public class OrderDetailAdapter extends
		HolderBaseAdapter<PurchaseInfoBean> {

	public PublicUtils pu;
	private Context mContext;

	public OrderDetailAdapter(Context mContext, List<PurchaseInfoBean> testPageBeanList) {
		pu = new PublicUtils(mContext);
		this.mContext = mContext;
		data = testPageBeanList;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.view_item_courseorder_detail);

		ImageView serviceImageView = (ImageView) mViewHolder.findViewById(R.id.course_img);
		TextView serviceName = (TextView) mViewHolder.findViewById(R.id.course_name_text);
		TextView headerViewSchool = (TextView) mViewHolder.findViewById(R.id.course_school);
		TextView servicePublisher = (TextView) mViewHolder.findViewById(R.id.course_publishName);
		TextView tv_detail_class = (TextView) mViewHolder.findViewById(R.id.tv_detail_class);

		LinearLayout rl_detail_item = (LinearLayout) mViewHolder
				.findViewById(R.id.ll_order_detail);
		View line = mViewHolder.findViewById(R.id.line);

		TextView seletClass = (TextView) mViewHolder.findViewById(R.id.tv_select_class);
		RelativeLayout classLayout = (RelativeLayout) mViewHolder.findViewById(R.id.ll_class_select);

		// getPublicCourse must be non-null, since the branch below calls equals on it; getType may
		// be null, because every check on it guards against that.
		PurchaseInfoBean bean = data.get(position);

		ImageLoader.getInstance().displayImage(bean.getPicture(),
				serviceImageView,
				ImageLoaderOptions.courseRoundOptions);
		serviceName.setText(bean.getTitle());

		PublicUtils.setCoursePriceGone(mContext, seletClass, bean.getPrice());

		// publicCourse 为 "0" 时显示发布者信息，否则显示校名
		if (bean.getPublicCourse().equals("0")) {
			headerViewSchool.setVisibility(View.GONE);
			servicePublisher.setVisibility(View.VISIBLE);
			// 如果是老师课程，则显示老师名字
			if (!TextUtils.isEmpty(bean.getType())
					&& bean.getType().equals("2")) {
				servicePublisher.setText(mContext.getResources().getString(
						R.string.publisher)
						+ bean.getSource());
			}
			// 如果是机构课程，则显示classHours
			else {
				// An empty or null source falls back to a literal 0, so the text reads "0", a
				// space and the course_hours string instead of a bare unit.
				if (!TextUtils.isEmpty(bean.getSource())) {
					servicePublisher
							.setText(bean.getSource()
									+ " "
									+ mContext.getResources().getString(
											R.string.course_hours));
				} else {
					servicePublisher
							.setText(0
									+ " "
									+ mContext.getResources().getString(
											R.string.course_hours));
				}
			}
		} else {
			// Any publicCourse value other than "0" shows source as the school name and hides the
			// publisher line.
			headerViewSchool.setVisibility(View.VISIBLE);
			servicePublisher.setVisibility(View.GONE);
			headerViewSchool.setText(bean.getSource());
		}

		classLayout.setVisibility(View.VISIBLE);
		// Only the first row gets the divider and a white background; every later row is gray with
		// the divider hidden.
		if (position == 0) {
			line.setVisibility(View.VISIBLE);
			rl_detail_item.setBackgroundColor(mContext.getResources().getColor(
					R.color.bg_white));
		} else {
			line.setVisibility(View.GONE);
			rl_detail_item.setBackgroundColor(mContext.getResources().getColor(
					R.color.bg_gray));
		}
		// Type "1" shows the class name and type "2" hides it; any other type leaves the field's
		// visibility as it was.
		if ("1".equals(bean.getType())) {
			tv_detail_class.setVisibility(View.VISIBLE);
			tv_detail_class.setText(bean.getClassName());
		} else if ("2".equals(bean.getType())) {
			tv_detail_class.setVisibility(View.GONE);
		}
		return mViewHolder;
	}
}
