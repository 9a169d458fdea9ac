/*
 * Adapter that shows each course class's name as one publish_notification_item row, for use as a
 * spinner's item source.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.kzxt.entity.CourseClassBean;
import com.coder.wyzc.activity.R;

import java.util.List;

public class SpinnerAdapter  extends HolderBaseAdapter<CourseClassBean>{

	private Context mContext;
	public SpinnerAdapter(Context mContext,List<CourseClassBean> courseClassList){
		this.mContext=mContext;
		// The caller's list is kept by reference as data, and getViewHolder reads it directly.
		this.data=courseClassList;
	}
	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
	    ViewHolder mViewHolder=ViewHolder.get(mContext, convertView, parent, R.layout.publish_notification_item);
		TextView receive_tx=mViewHolder.findViewById(R.id.receive_tx);
		receive_tx.setText(data.get(position).getClassName());
		return mViewHolder;
	}
}
