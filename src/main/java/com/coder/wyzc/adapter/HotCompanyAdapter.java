/*
 * Shows each HotCompanyMdl as a row with the company name and the number of people who shared a
 * wage there. The public list starts empty and is filled or replaced by a caller; a null list
 * gives no rows.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.HotCompanyMdl;

import java.util.ArrayList;
import java.util.List;

/** The wages screen's hot companies: name and how many shared their wage there. */
public class HotCompanyAdapter extends BaseAdapter {
	private Context context;
	public List<HotCompanyMdl> list = new ArrayList<HotCompanyMdl>();

	public HotCompanyAdapter(Context context) {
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
			convertView = View.inflate(context, R.layout.hot_company_listview_item, null);
		}
		// Example: a count of 7 reads "7个人晒过"; the number is joined as text, not formatted.
		HotCompanyMdl m = list.get(position);
		((TextView) convertView.findViewById(R.id.hot_company_tv)).setText(m.getName());
		((TextView) convertView.findViewById(R.id.hot_company_tv1)).setText(m.getGongzi_count() + "个人晒过");
		return convertView;
	}
}
