/*
 * Shows each HotPostMdl of the static list as one inflated row of name, average wage and share
 * count. Because the list is static, every instance reads the same data, and whoever assigns it
 * assigns it for all of them.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.HotPostMdl;

import java.util.List;

/** A company's posts with their average wage and how many shared it. */
public class CompanyDetail_Adapter extends BaseAdapter {
	private Context context;
	public static List<HotPostMdl> list;

	public CompanyDetail_Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A list not yet assigned gives an empty view instead of failing.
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
			convertView = View.inflate(context, R.layout.sunwages_detail_item, null);
		}
		// Example: a count of 12 reads "12个人晒过".
		HotPostMdl m = list.get(position);
		((TextView) convertView.findViewById(R.id.detail_name_tv)).setText(m.getName());
		((TextView) convertView.findViewById(R.id.detail_avg_tv)).setText(m.getGongzi_avg());
		((TextView) convertView.findViewById(R.id.detail_count_tv)).setText(m.getGongzi_count() + "个人晒过");
		return convertView;
	}
}
