/*
 * Adapts a list of group labels and a map from each label to its QuestionAskTitle entries into an
 * expandable list, one plain TextView per row. A group position indexes headers, and that header
 * string is then the key into children, so both collections must use identical strings. Nothing is
 * copied: the adapter reads the caller's list and map on every call.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.coder.wyzc.model.QuestionAskTitle;

import java.util.List;
import java.util.Map;

/** Question categories: the course names as groups, each with its category titles. */
public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<String> headers;
	private final Map<String, List<QuestionAskTitle>> children;

	public CategoryExpandableListAdapter(Context context, List<String> headers, Map<String, List<QuestionAskTitle>> children) {
		this.context = context;
		this.headers = headers;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no entry in the map counts as having no children, so its group expands to
		// nothing.
		List<QuestionAskTitle> l = children.get(headers.get(groupPosition));
		return l == null ? 0 : l.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(headers.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are bare TextViews built in code, and a recycled view is cast back to TextView
		// before its text is replaced.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setText(headers.get(groupPosition));
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setText(((QuestionAskTitle) getChild(groupPosition, childPosition)).getTitle());
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
