/*
 * Binds rows of string maps to one row layout. The constructor names which map key feeds the
 * picture, the title and the two text lines, and a null key hides that view. setActions adds up to
 * two buttons whose taps report the row position and the button index. Views are reused through
 * convertView, so every bind resets visibility, text and listeners.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the class, topic and poster lists: a picture, a title and two lines from the named fields of each
 * row, and up to two buttons whose taps go to the listener.
 */
public class ClassRowAdapter extends BaseAdapter {
	public interface OnRowAction {
		/**
		 * which is 0 for the first button and 1 for the second.
		 */
		void onRowAction(int position, int which);
	}

	private Context context;
	private ArrayList<HashMap<String, String>> rows;
	private String img, title, sub, info;
	/**
	 * Empty by default, so both buttons stay hidden until setActions is called.
	 */
	private String[] actions = new String[0];
	private OnRowAction listener;

	public ClassRowAdapter(Context context, ArrayList<HashMap<String, String>> rows, String img, String title,
			String sub, String info) {
		this.context = context;
		this.rows = rows;
		this.img = img;
		this.title = title;
		this.sub = sub;
		this.info = info;
	}

	/** Button labels (null for none), by row; the listener hears which was tapped. */
	public ClassRowAdapter setActions(OnRowAction listener, String... actions) {
		this.listener = listener;
		// Returns this so the call can chain onto the constructor; labels past the second are
		// never shown.
		this.actions = actions;
		return this;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_class_row, parent, false);
		}
		HashMap<String, String> row = rows.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.row_img);
		// A null key or an empty value hides the picture, so rows without one take no space for
		// it.
		if (img != null && !TextUtils.isEmpty(row.get(img))) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(row.get(img), image, ImageLoaderOptions.classRoundOptions);
		} else {
			image.setVisibility(View.GONE);
		}
		text(view, R.id.row_title, row, title);
		text(view, R.id.row_sub, row, sub);
		text(view, R.id.row_info, row, info);
		int[] ids = {R.id.row_action, R.id.row_action2};
		for (int i = 0; i < ids.length; i++) {
			Button b = (Button) view.findViewById(ids[i]);
			final int which = i;
			// Example: setActions(l, null, "Join") hides the first button and shows the second; a
			// single label hides the second button.
			b.setVisibility(i < actions.length && actions[i] != null ? View.VISIBLE : View.GONE);
			if (i < actions.length) {
				b.setText(actions[i]);
			}
			// The listener is replaced on every bind, so a reused view reports the position it
			// currently shows.
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onRowAction(position, which);
				}
			});
		}
		return view;
	}

	private static void text(View view, int id, HashMap<String, String> row, String key) {
		TextView tv = (TextView) view.findViewById(id);
		// A null key hides the line; a key absent from the row leaves the line visible with empty
		// text.
		tv.setVisibility(key == null ? View.GONE : View.VISIBLE);
		tv.setText(key == null ? "" : row.get(key));
	}
}
