package com.coder.kzxt.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over data whose rows keep their looked-up views in a ViewHolder. */
public abstract class HolderBaseAdapter<T> extends BaseAdapter {
	protected List<T> data = new ArrayList<T>();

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

	public static class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		private ViewHolder(View convertView) {
			this.convertView = convertView;
			convertView.setTag(this);
		}

		public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layout) {
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
			}
			return (ViewHolder) convertView.getTag();
		}

		public View findViewById(int id) {
			View v = views.get(id);
			if (v == null) {
				v = convertView.findViewById(id);
				views.put(id, v);
			}
			return v;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
