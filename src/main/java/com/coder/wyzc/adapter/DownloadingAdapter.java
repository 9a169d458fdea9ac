/*
 * Shows download tasks as list rows with file name, progress bar, size text and one state icon
 * picked from each DownloadInfo's status. The list sits in a static field, so the last constructed
 * adapter sets it for every reader. A map of position to checked state starts with every index
 * unchecked. The check box is shown or hidden by DownloadingActivity's static edit flag, read on
 * each bind.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.coder.wyzc.activity.DownloadingActivity;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.download.DownloadInfo;
import com.coder.wyzc.utils.PublicUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadingAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Static, so each construction replaces the list for every instance and for any class that
	 * reads it directly.
	 */
	public static List<DownloadInfo> dlist;
	private PublicUtils utils;	
	/**
	 * Keys 0 to size-1 are filled with false in the constructor. Positions added to the list later
	 * have no entry, and getView treats them as unchecked.
	 */
	public Map<Integer, Boolean> dmap = new HashMap<Integer, Boolean>();
	
	/**
	 * The list must be non-null, since its size is read at once to seed one unchecked entry per
	 * position.
	 */
	public DownloadingAdapter(Context context,List<DownloadInfo> list){
		mContext = context;
		utils = new PublicUtils(context);
		dlist = list;
		for(int i=0;i<dlist.size();i++){
			dmap.put(i, false);
		}
	}
	
	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view is inflated and its children looked up only once. Recycled views carry their
		// ViewHolder in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.downloading_listview_item, null);
			holder.downloading_ctv=(CheckedTextView)convertView.findViewById(R.id.downloading_item_check);			
			holder.downloading_name_tv=(TextView)convertView.findViewById(R.id.downloading_name_tv);
			holder.downloading_status_tv=(TextView)convertView.findViewById(R.id.downloading_progress_tv);
			holder.downloading_pb=(ProgressBar)convertView.findViewById(R.id.downloading_progressbar);
			holder.downloading_pause_img=(ImageView)convertView.findViewById(R.id.downloading_state_pause_img);
			holder.downloading_start_img=(ImageView)convertView.findViewById(R.id.downloading_state_start_img);
			holder.downloading_wait_img=(ImageView)convertView.findViewById(R.id.downloading_state_wait_img);
			holder.downloading_error_img=(ImageView)convertView.findViewById(R.id.downloading_state_error_img);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		DownloadInfo downloadInfo = dlist.get(position);
		holder.downloading_name_tv.setText(downloadInfo.getFileName());				
		// Progress and text are reset to zero first, so a status other than 1, 2 or 3 shows
		// "0M(0%)" rather than a recycled row's values.
		holder.downloading_pb.setProgress(0);
		holder.downloading_status_tv.setText("0M(0%)");
		// status 1: running, 3: waiting, 2: paused
		if(downloadInfo.getDownloadStatus()==1){
			// Running rows show the pause image. Status 3 shows the wait image and status 2 the
			// start image; the error image is hidden in all three branches.
			holder.downloading_pb.setProgress(downloadInfo.getDownloadPercent());
			holder.downloading_status_tv.setText(downloadInfo.getDownloadedSize());
			holder.downloading_pause_img.setVisibility(View.VISIBLE);
			holder.downloading_start_img.setVisibility(View.GONE);
			holder.downloading_wait_img.setVisibility(View.GONE);
			holder.downloading_error_img.setVisibility(View.GONE);
		}else if(downloadInfo.getDownloadStatus()==3){
			holder.downloading_pb.setProgress(downloadInfo.getDownloadPercent());
			holder.downloading_status_tv.setText(downloadInfo.getDownloadedSize());
			holder.downloading_pause_img.setVisibility(View.GONE);
			holder.downloading_start_img.setVisibility(View.GONE);
			holder.downloading_wait_img.setVisibility(View.VISIBLE);
			holder.downloading_error_img.setVisibility(View.GONE);
		}else if(downloadInfo.getDownloadStatus()==2){
			holder.downloading_pb.setProgress(downloadInfo.getDownloadPercent());
			holder.downloading_status_tv.setText(downloadInfo.getDownloadedSize());
			holder.downloading_pause_img.setVisibility(View.GONE);
			holder.downloading_start_img.setVisibility(View.VISIBLE);
			holder.downloading_wait_img.setVisibility(View.GONE);
			holder.downloading_error_img.setVisibility(View.GONE);
		}
		// The flag is read at bind time, so rows pick up a change only after they are rebound, for
		// example through notifyDataSetChanged.
		if(DownloadingActivity.downloadingEditFlag){
			holder.downloading_ctv.setVisibility(View.VISIBLE);
		}else{
			holder.downloading_ctv.setVisibility(View.GONE);
		}
		// The null check covers positions missing from the map; unboxing a null Boolean into
		// setChecked would throw.
		if(dmap.get(position) != null){
			holder.downloading_ctv.setChecked(dmap.get(position));
		}else{
			holder.downloading_ctv.setChecked(false);
		}
		return convertView;
	}
	
	/**
	 * Holds the row's child views so binding skips repeated findViewById calls.
	 */
	public class ViewHolder {
		public CheckedTextView downloading_ctv;
		public TextView downloading_name_tv;			
		public TextView downloading_status_tv;
		public ProgressBar downloading_pb;
		public ImageView downloading_pause_img;
		public ImageView downloading_start_img;
		public ImageView downloading_wait_img;
		public ImageView downloading_error_img;
	}
}
