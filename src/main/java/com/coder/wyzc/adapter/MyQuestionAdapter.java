/*
 * Shows the user's questions from the list given at construction, one inflated row each. Every
 * call sets title, category, time and answer count from a MyQuestionMdl, so recycled rows never
 * keep old text.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coder.kzxt.utils.DateUtil;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.MyQuestionMdl;

import java.util.List;

/** My questions: each one's title, its category (course and category title), its time and number of answers. */
public class MyQuestionAdapter extends BaseAdapter {
	private final Context context;
	private final List<MyQuestionMdl> list;

	public MyQuestionAdapter(Context context, List<MyQuestionMdl> list) {
		this.context = context;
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
			// With a null parent the row root's own layout attributes are not applied, and the
			// list gives it default parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.w_my_question_item, null);
		}
		// Example: treename "Java" and treetitle "Basics" give "Java Basics", and three answers
		// read "3个回答"; the stored ctime becomes display text through DateUtil.getDateString.
		MyQuestionMdl q = list.get(position);
		((TextView) convertView.findViewById(R.id.my_question_item_title)).setText(q.getTitle());
		((TextView) convertView.findViewById(R.id.my_question_item_category)).setText(q.getTreename() + " " + q.getTreetitle());
		((TextView) convertView.findViewById(R.id.my_question_item_time)).setText(DateUtil.getDateString(q.getCtime()));
		((TextView) convertView.findViewById(R.id.my_question_item_answers)).setText(q.getAns_count() + "个回答");
		return convertView;
	}
}
