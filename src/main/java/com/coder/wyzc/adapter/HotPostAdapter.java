/*
 * Shows each HotPostMdl as a grid cell with the post name and its average wage, the wage text set
 * exactly as the model returns it. The public list starts empty; callers fill or replace it, and a
 * null list shows nothing.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.HotPostMdl;

import java.util.ArrayList;
import java.util.List;

/** The wages screen's hot posts: name and average wage. */
public class HotPostAdapter extends BaseAdapter {
	private Context context;
	public List<HotPostMdl> list = new ArrayList<HotPostMdl>();

	public HotPostAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			// A recycled cell keeps its inflated layout; both texts are overwritten on every call
			// so no stale values remain.
			convertView = View.inflate(context, R.layout.hot_post_grid_item, null);
		}
		HotPostMdl m = list.get(position);
		((TextView) convertView.findViewById(R.id.hot_post_name_tv)).setText(m.getName());
		((TextView) convertView.findViewById(R.id.hot_post_avg_tv)).setText(m.getGongzi_avg());
		return convertView;
	}
}
