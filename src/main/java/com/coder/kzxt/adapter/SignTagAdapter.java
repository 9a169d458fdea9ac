/*
 * Adapter for a list of sign tags. Each tag's zh text is shown in a rounded label, drawn blue with
 * the theme text color when the tag reports itself selected and gray otherwise.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.kzxt.entity.SignTags;
import com.coder.wyzc.activity.R;

import java.util.List;

public class SignTagAdapter extends HolderBaseAdapter<SignTags>{
	/**
	 * Index passed to setSelection, -1 at first. getViewHolder takes highlighting from each tag's
	 * own isSelect flag.
	 */
	private int selection=-1;
	private Context mContext;
	public SignTagAdapter(Context mContext,List<SignTags> lists){
		this.mContext=mContext;
		this.data=lists;
	}
	public void setSelection(int position){
		this.selection=position;
		// Makes the list rebind its visible rows.
		notifyDataSetChanged();
	}
	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder=ViewHolder.get(mContext, convertView, parent, R.layout.department_child_item);
		TextView signTag=mViewHolder.findViewById(R.id.child_title_tx);
		SignTags tagBean=data.get(position);
		signTag.setText(tagBean.getZh());
		// Both branches set both the background and the text color, so a reused row never keeps
		// the other state's look.
		if(tagBean.isSelect()){
			signTag.setBackgroundResource(R.drawable.round_blue_banyuan);
			signTag.setTextColor(mContext.getResources().getColor(R.color.first_theme));
		}else{
			signTag.setBackgroundResource(R.drawable.round_gray_banyuan);
			signTag.setTextColor(mContext.getResources().getColor(R.color.sign_font_black));
		}
		
		return mViewHolder;
	}

}
