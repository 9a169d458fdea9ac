/*
 * Shows each MyCourseMdl the caller passes in as a grid item with name, completion text and cover
 * image. The list is kept by reference, so changes to it show the next time items are drawn.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.MyCourseMdl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** The older learning centre's grid of the user's courses. */
public class MyCourseAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyCourseMdl> list;

	public MyCourseAdapter(Context context, List<MyCourseMdl> list) {
		mContext = context;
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.w_my_course_item, null);
		}
		MyCourseMdl mdl = list.get(position);
		((TextView) convertView.findViewById(R.id.my_course_item_name)).setText(mdl.getName());
		((TextView) convertView.findViewById(R.id.my_course_item_progress))
				.setText(mContext.getString(R.string.w_learn_progress, mdl.getPer_complete()));
		// The shared ImageLoader loads the cover from the vimg address in the background and sets
		// it on the image view.
		ImageLoader.getInstance().displayImage(mdl.getVimg(), (ImageView) convertView.findViewById(R.id.my_course_item_img));
		return convertView;
	}
}
