/*
 * Shows each HotCityMdl title as one cell of a grid item layout. The list is public and starts
 * empty, so a caller fills or replaces it, and getCount treats a null list as empty.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.HotCityMdl;

import java.util.ArrayList;
import java.util.List;

/** The wages screen's hot cities. */
public class HotCityAdapter extends BaseAdapter {
	private Context context;
	public List<HotCityMdl> list = new ArrayList<HotCityMdl>();

	public HotCityAdapter(Context context) {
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
			// Cells are inflated once and reused; only the text changes per position.
			convertView = View.inflate(context, R.layout.hot_city_grid_item, null);
		}
		((TextView) convertView.findViewById(R.id.hot_city_tv)).setText(list.get(position).getTitle());
		return convertView;
	}
}
