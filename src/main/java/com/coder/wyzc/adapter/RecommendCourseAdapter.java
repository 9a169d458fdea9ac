/*
 * Shows each bundle as one row in the same layout the course list uses for its child rows, with
 * the title on top and price plus sales beneath. The list is static and starts empty, so all
 * instances share whatever was last assigned.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.RecommendCourseMdl;

import java.util.ArrayList;
import java.util.List;

/** The course bundles: title, price and how many sold. The screen assigns {@link #list} from the Dao. */
public class RecommendCourseAdapter extends BaseAdapter {
	public static List<RecommendCourseMdl> list = new ArrayList<RecommendCourseMdl>();
	private Context context;

	public RecommendCourseAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Assigning null to the list leaves an empty view rather than a crash.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.w_course_list_child, parent, false);
		}
		// Example: price 99 and sellNum 5 read "¥99  已售5".
		RecommendCourseMdl m = list.get(position);
		((TextView) convertView.findViewById(R.id.w_course_name)).setText(m.getTitle());
		((TextView) convertView.findViewById(R.id.w_course_info)).setText("¥" + m.getPrice() + "  已售" + m.getSellNum());
		return convertView;
	}
}
