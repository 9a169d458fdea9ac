/*
 * Shows each JingMdl of the static list as an item with its cover image and title. Since list is
 * static, all instances share it, and assigning it anywhere changes what every one of them shows.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.JingMdl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** A tab's featured articles: cover and title, each view one page of the tab's top pager. */
public class JingViewAdapter extends BaseAdapter {
	private Context context;
	public static List<JingMdl> list;

	public JingViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A list not yet assigned shows nothing.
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
			convertView = View.inflate(context, R.layout.jing_view_item, null);
		}
		JingMdl m = list.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.jing_img);
		// The cover value is a relative file name; it is appended to a fixed upload address before
		// the loader fetches it into the item's image view.
		ImageLoader.getInstance().displayImage("http://www.media-site.example/data/uploads/" + m.getCover(), img);
		((TextView) convertView.findViewById(R.id.jing_title_tv)).setText(m.getTitle());
		return convertView;
	}
}
