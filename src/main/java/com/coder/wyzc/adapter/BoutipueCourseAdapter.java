/*
 * Turns a list of BoutiqueCourseMdl into rows in the shared course row layout, showing the title
 * and a line with the learner count and price. It keeps the caller's list itself, so changes to
 * that list show once the caller calls notifyDataSetChanged.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.BoutiqueCourseMdl;

import java.util.List;

/** A channel's boutique courses: title, how many study it, price. */
public class BoutipueCourseAdapter extends BaseAdapter {
	private Context context;
	private List<BoutiqueCourseMdl> list;

	public BoutipueCourseAdapter(Context context, List<BoutiqueCourseMdl> list) {
		this.context = context;
		this.list = list;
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
		// A recycled row is reused, and only a missing one is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.w_course_list_child, parent, false);
		}
		BoutiqueCourseMdl m = list.get(position);
		((TextView) convertView.findViewById(R.id.w_course_name)).setText(m.getTitle());
		((TextView) convertView.findViewById(R.id.w_course_info)).setText(m.getWatchCount() + "人在学  ¥" + m.getPrice());
		return convertView;
	}
}
