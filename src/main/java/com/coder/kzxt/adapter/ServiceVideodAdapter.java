/*
 * Lists a service's videos with the title, length and a download-state icon. For each row it looks
 * up a stored offline url in DataBaseDao using the service and video ids, and asks FileUtil
 * whether that video exists on storage.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.db.DataBaseDao;
import com.coder.kzxt.entity.VideoListBean;
import com.coder.kzxt.utils.FileUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.List;

public class ServiceVideodAdapter extends HolderBaseAdapter<VideoListBean> {

	private Context mContext;
	private PublicUtils pu;
	private FileUtil fileUtil;

	public ServiceVideodAdapter(Context mContext, List<VideoListBean> dataList) {
		this.mContext = mContext;
		this.data = dataList;
		pu = new PublicUtils(mContext);
		fileUtil = new FileUtil(mContext);
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_service_video);
		TextView title = (TextView) mViewHolder.findViewById(R.id.title);
		TextView time = (TextView) mViewHolder.findViewById(R.id.time);
		ImageView downloadImageView = (ImageView) mViewHolder
				.findViewById(R.id.downloadImageView);

		VideoListBean bean = data.get(position);
		title.setText(bean.getvideoName());
		time.setText(bean.getvideoLength());
		bean.getvideoUri();
		String OfflineUrl = DataBaseDao.getInstance(mContext)
				.quaryServiceOfflineUrl(bean.getserviceId(), bean.getvideoId());
		// The success icon needs both checks to pass. If either fails, the gray icon is shown; for
		// example, a url still recorded in the database for a deleted file shows gray. The
		// database query runs on every bind.
		if (!TextUtils.isEmpty(OfflineUrl)
				&& fileUtil.isCheckSdVideoExists(bean.getserviceId(),
						bean.getvideoId())) {
			downloadImageView.setImageResource(R.drawable.download_success);
		} else {
			downloadImageView.setImageResource(R.drawable.download_gray);
		}

		return mViewHolder;
	}

}
