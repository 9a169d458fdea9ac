/*
 * Builds the message-list rows from CustomMessageBean items. Each row shows the time and the
 * source class prefixed with the from string. For sign-in, test and homework messages it also
 * shows a tagged title with a matching icon.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.CustomMessageBean;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息页的适配器
 */
public class NoticeAdapter extends
		HolderBaseAdapter<CustomMessageBean> {

	private PublicUtils pu;
	private Context mContext;
	private ImageLoader imageLoader;

	public NoticeAdapter(Context mContext, List<CustomMessageBean> data) {
		this.mContext = mContext;
		this.data = data;
		pu = new PublicUtils(mContext);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_notice);
		ImageView image = (ImageView) mViewHolder.findViewById(R.id.image);
		TextView name = (TextView) mViewHolder.findViewById(R.id.name);
		TextView time = (TextView) mViewHolder.findViewById(R.id.time);
		TextView class_name = (TextView) mViewHolder.findViewById(R.id.class_name);
		CustomMessageBean bean = data.get(position);
		// The time text is shown exactly as the bean gives it, with no formatting here.
		time.setText(bean.getTime());
		class_name.setText(mContext.getResources().getString(R.string.from)
				+ bean.getClassName());
		// getType must be non-null here, since equals is called on it. Each of the three known
		// types puts its bracketed tag before the title and sets its own icon; any other type sets
		// neither the name nor the image.
		if (bean.getType().equals("signIn")) {
			image.setImageResource(R.drawable.notice_sign);
			name.setText("[签到]" + bean.getTitle());
		} else if (bean.getType().equals("test")) {
			name.setText("[考试]" + bean.getTitle());
			image.setImageResource(R.drawable.notice_test);
		}else if (bean.getType().equals("homework")) {
			name.setText("[作业]" + bean.getTitle());
			image.setImageResource(R.drawable.notice_work);
		}
		return mViewHolder;
	}
}
