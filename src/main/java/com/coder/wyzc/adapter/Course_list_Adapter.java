/*
 * Feeds an expandable list from two parallel structures: groups holds one map per group, and
 * children holds, at the same index, that group's list of course maps. Group rows and child rows
 * are inflated from their own layouts, and each text comes from a fixed key of the row's map. The
 * adapter keeps the caller's lists, so their contents at draw time decide what appears.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/** A major's course groups (name) with their courses (tree_name, studyNum, teacherName). */
public class Course_list_Adapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> groups;
	private ArrayList<ArrayList<HashMap<String, String>>> children;

	public Course_list_Adapter(Context context, ArrayList<HashMap<String, String>> groups,
			ArrayList<ArrayList<HashMap<String, String>>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no matching entry in children, because its index is past the end, is shown
		// with zero courses rather than throwing.
		return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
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
		if (convertView == null) {
			// Inflating against parent without attaching keeps the layout root's parameters, and
			// the list then attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.w_course_list_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.w_group_name)).setText(groups.get(groupPosition).get("name"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.w_course_list_child, parent, false);
		}
		// Example: studyNum "120" and a null teacherName give "120人学习  " with the name left blank.
		HashMap<String, String> m = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.w_course_name)).setText(m.get("tree_name"));
		((TextView) convertView.findViewById(R.id.w_course_info)).setText(m.get("studyNum") + "人学习  " + (m.get("teacherName") == null ? "" : m.get("teacherName")));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
