/*
 * Lists local-school services, each showing a cover image, title, publisher line and a free or VIP
 * badge. Each row is bound from the inherited data list through the ViewHolder.get helper of
 * HolderBaseAdapter.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.ServiceListBean;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceLocalSchoolAdapter extends HolderBaseAdapter<ServiceListBean> {
	private Context mContext;

	public ServiceLocalSchoolAdapter(Context mContext,  List<ServiceListBean> testPageBeanList) {

		this.mContext = mContext;
		this.data = testPageBeanList;
		
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_service_local_school);
		ImageView serviceImageView = (ImageView) mViewHolder.findViewById(R.id.serviceImageView);
		ImageView free_or_vip = (ImageView) mViewHolder.findViewById(R.id.free_or_vip);
		TextView serviceName = (TextView) mViewHolder.findViewById(R.id.serviceName);
		TextView servicePublisher = (TextView) mViewHolder.findViewById(R.id.servicePublisher);
		final TextView serviceMoney = (TextView) mViewHolder.findViewById(R.id.serviceMoney);
		// The money view is hidden on every bind, so the price never appears as text; it only
		// decides the badge below.
		serviceMoney.setVisibility(View.GONE);
		ServiceListBean bean = data.get(position);

		ImageLoader.getInstance().displayImage(bean.getCoverImage(),
				serviceImageView, ImageLoaderOptions.courseRoundOptions);

		serviceName.setText(bean.getTitle());
		// The publisher label string is followed directly by the source, with no separator added
		// here.
		servicePublisher.setText(mContext.getResources().getString(R.string.publisher) + bean.getSource());
	
		// A price that PublicUtils.IsEmpty judges empty counts as free and shows live_free_iv; any
		// other price shows live_vip_iv. Both branches set a badge, so a recycled row never keeps
		// the old one.
		if(PublicUtils.IsEmpty(bean.getPrice()))
				{
				free_or_vip.setBackgroundResource(R.drawable.live_free_iv);
				}
		else
			{
				free_or_vip.setBackgroundResource(R.drawable.live_vip_iv);
			}

		return mViewHolder;
	}

}
