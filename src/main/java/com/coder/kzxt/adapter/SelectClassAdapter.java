/*
 * Shows classes as chips, with the one at index selection highlighted. setSelection stores the
 * index and redraws. While the selected row is drawn, getViewHolder records its name in
 * PublicUtils, calls the registered callback and marks the bean selected; each other row drawn is
 * marked unselected. getSelectClassId and getSelectPrice read the chosen bean back.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.kzxt.entity.ClassList;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.List;

public class SelectClassAdapter extends HolderBaseAdapter<ClassList> {

	private Context mContext;
	public PublicUtils pu;
	/**
	 * -1 means nothing is selected; both getters then return an empty string.
	 */
	private int selection = -1;
	private ISelectClassCallback onSelectClassListener;

	public void setSelection(int selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}

	public String getSelectClassId() {
		// Returns "" when there is no list or the index is outside 0 to size-1. For example,
		// selection 3 on a two-item list gives "".
		return data != null && selection >= 0 && data.size() > selection ? data
				.get(selection).getId() : "";
	}
	public String getSelectPrice() {
		return data != null && selection >= 0 && data.size() > selection ? data
				.get(selection).getPrice() : "";
	}
	public SelectClassAdapter(Context context, List<ClassList> lists) {
		pu = new PublicUtils(context);
		this.mContext = context;
		data = lists;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent,
				R.layout.department_child_item);
		TextView className = (TextView) mViewHolder.findViewById(R.id.child_title_tx);

		final ClassList classBean = data.get(position);
		className.setText(classBean.getClassName());

		// These steps run every time the selected row is redrawn, so the callback can fire more
		// than once for one selection. setOnSelectClassListener must be called before that row is
		// first drawn.
		if (position == selection) {
			className.setBackgroundResource(R.drawable.round_blue_banyuan);
			className.setTextColor(mContext.getResources().getColor(
					R.color.first_theme));
			pu.setSelectClassName(classBean.getClassName());
			onSelectClassListener.OnSelectClassCallback(classBean);
			classBean.setSelected(true);
		} else {
			className.setBackgroundResource(R.drawable.round_gray_banyuan);
			className.setTextColor(mContext.getResources().getColor(
					R.color.font_gray));
			classBean.setSelected(false);
		}

		return mViewHolder;
	}

	public void setOnSelectClassListener(
			ISelectClassCallback selectClasCallback) {
		this.onSelectClassListener = selectClasCallback;
	}

	public interface ISelectClassCallback {
		void OnSelectClassCallback(ClassList list);
	}

}
