/*
 * Lists service check items, each with its title and a status label taken from the bean's status
 * string. Each row is bound from the inherited data list through the ViewHolder.get helper of
 * HolderBaseAdapter.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.kzxt.entity.ServiceCheckBean;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.List;

public class ServiceCheckedAdapter extends HolderBaseAdapter<ServiceCheckBean> {

	private Context mContext;
	private PublicUtils pu;

	public ServiceCheckedAdapter(Context mContext,  List<ServiceCheckBean> dataList) {
		this.mContext = mContext;
		this.data = dataList;
		pu = new PublicUtils(mContext);
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_service_check);
		TextView testName = (TextView) mViewHolder.findViewById(R.id.testName);
		TextView testStatus = (TextView) mViewHolder.findViewById(R.id.testStatus);
		
		ServiceCheckBean bean = data.get(position);
		testName.setText(bean.getTitle());

		// Status "2" shows R.string.throughno and "1" shows R.string.examineing; "3" and any other
		// value hide the label. Every branch sets the visibility, so a reused row never keeps a
		// stale label showing.
		if (bean.getStatus().equals("2")) {
			testStatus.setText(mContext.getResources().getString( R.string.throughno));
			testStatus.setVisibility(View.VISIBLE);
			
		} else if (bean.getStatus().equals("1")) {
			testStatus.setText(mContext.getResources().getString(R.string.examineing));
			testStatus.setVisibility(View.VISIBLE);
		} else if(bean.getStatus().equals("3")){
			testStatus.setVisibility(View.GONE);
		}else {
			testStatus.setVisibility(View.GONE);
		}
		return mViewHolder;
	}

}
