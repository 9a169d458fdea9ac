/*
 * Shows a list of strings as dialog options, each followed by a space and the unit set through
 * setType.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

import java.util.List;

public class SignDialogAdapter extends HolderBaseAdapter<String> {

	private Context mContext;
	private String typeString;
	
	/**
	 * The unit is read on each bind, so set it before the list is drawn or refresh the list
	 * afterwards.
	 */
	public void setType(String type){
		typeString = type;
	}
	public SignDialogAdapter(Context mContext,  List<String> string) {
		this.mContext = mContext;
		this.data = string;

	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView,
				parent, R.layout.item_text);
		TextView text = (TextView) mViewHolder.findViewById(R.id.text);
		text.setText(data.get(position) + " "+  typeString);
		// When the unit is 米, the fifth row (position 4) shows the fixed text 不限 instead of its
		// value. The null check lets callers skip setType.
		if(typeString!= null && typeString.equals("米") && position ==4){
			text.setText("不限");
		}
		return mViewHolder;
	}

}
