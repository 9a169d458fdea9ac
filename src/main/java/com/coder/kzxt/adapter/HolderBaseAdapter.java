package com.coder.kzxt.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over data whose rows are built by getViewHolder, each row keeping its looked-up views. */
public abstract class HolderBaseAdapter<T> extends BaseAdapter {
	protected List<T> data;

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewHolder(convertView, parent, position).getConvertView();
	}

	public abstract ViewHolder getViewHolder(View convertView, ViewGroup parent, int position);

	/** A row's view and the views found in it. */
	public static class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		private ViewHolder(Context context, ViewGroup parent, int layoutId) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			convertView.setTag(this);
		}

		/** The holder of convertView, or a new row inflated from layoutId. */
		public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				return new ViewHolder(context, parent, layoutId);
			}
			return (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V findViewById(int id) {
			View v = views.get(id);
			if (v == null) {
				v = convertView.findViewById(id);
				views.put(id, v);
			}
			return (V) v;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
