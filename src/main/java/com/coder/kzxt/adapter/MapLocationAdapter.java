/*
 * Lists a location choice: a fixed first row showing the current position text, then one row per
 * nearby PoiItem from data. getCount reserves that extra row and getViewHolder shifts every later
 * position down by one, so setCurrentPosition should be called before the list is drawn.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.coder.wyzc.activity.R;

import java.util.List;

public class MapLocationAdapter extends HolderBaseAdapter<PoiItem> {
	private Context mContext;
	private String currentPosition;

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		// Null or empty input falls back to the location_fail string, so row 0 never shows blank
		// text; this relies on mContext, which the constructor sets.
		if (TextUtils.isEmpty(currentPosition)) {
			this.currentPosition = mContext.getResources().getString(R.string.location_fail);
		} else {
			this.currentPosition = currentPosition;
		}

	}

	@Override
	public int getCount() {
		// One extra row is reserved for the current position, so with 3 POIs the list has 4 rows.
		return super.getCount() + 1;
	}

	public MapLocationAdapter(Context mContext, List<PoiItem> data) {
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.item_map_location);
		TextView adName = (TextView) mViewHolder.findViewById(R.id.adName);
		TextView snippet = (TextView) mViewHolder.findViewById(R.id.snippet);
		ImageView selectImg = (ImageView) mViewHolder.findViewById(R.id.selectImg);

		// 第一项显示当前位置，其余为周边 POI
		if (position == 0) {
			adName.setText(currentPosition);
			snippet.setVisibility(View.GONE);
		} else {
			// The index is offset by one for the leading row, so position 2 shows data.get(1).
			PoiItem bean = data.get(position - 1);
			adName.setText(bean.getTitle());
			snippet.setText(bean.getSnippet());
			snippet.setVisibility(View.VISIBLE);
			selectImg.setVisibility(View.GONE);
		}
		return mViewHolder;
	}
}
