/*
 * Lists finished downloads as name and size rows with a check mark that appears only while
 * DownloadedActivity is in edit mode. The constructor stores the given list in a static field, so
 * the latest adapter replaces the data every instance reads, and it seeds map with false for each
 * index. The checked state lives per position in map, not in the row views.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.coder.wyzc.activity.DownloadedActivity;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.download.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends BaseAdapter {

	private Context mContext;
	public static List<DownloadInfo> list;
	/**
	 * Position to checked flag, read every time a row is drawn.
	 */
	public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public DownloadedAdapter(Context context, List<DownloadInfo> list) {
		mContext = context;
		DownloadedAdapter.list = list;
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.downloaded_listview_item, null);
			holder.ctv = (CheckedTextView) convertView.findViewById(R.id.downloaded_item_check);
			holder.name = (TextView) convertView.findViewById(R.id.downloaded_name_tv);
			holder.size = (TextView) convertView.findViewById(R.id.downloaded_size_tv);
			// The holder is stored on the row so later reuse skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadInfo info = list.get(position);
		holder.name.setText(info.getFileName());
		holder.size.setText(info.getDownloadedSize());
		holder.ctv.setVisibility(DownloadedActivity.downloadedEditFlag ? View.VISIBLE : View.GONE);
		// A position with no entry, such as one added after construction, shows unchecked; setting
		// the state on every call matters because a recycled row still carries the previous row's
		// check.
		holder.ctv.setChecked(map.get(position) != null && map.get(position));
		return convertView;
	}

	public class ViewHolder {
		public CheckedTextView ctv;
		public TextView name;
		public TextView size;
	}
}
