/*
 * Feeds an ExpandableListView from two parallel lists: groupData supplies each group's title and
 * start time, and childData at the same index supplies that group's children. A child's title is
 * drawn in the theme colour when getClick is 1 and in black otherwise, and getFriendTm gives its
 * time text. Ids are positions and are not stable.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.coder.kzxt.entity.ChildItem;
import com.coder.kzxt.entity.GroupItem;
import com.coder.kzxt.utils.DateUtil;
import com.coder.wyzc.activity.R;

import java.util.List;

/** The recorded live lessons of a course: each lesson a group, its recordings the children; the playing one marked. */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<GroupItem> groupData;
	private List<List<ChildItem>> childData;

	public MyBaseExpandableListAdapter(Context context, List<GroupItem> groupData, List<List<ChildItem>> childData) {
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public int getGroupCount() {
		return groupData == null ? 0 : groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list, or fewer child lists than groups, gives a group no children instead
		// of an index error.
		return childData == null || groupPosition >= childData.size() ? 0 : childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within their group; hasStableIds returning false tells the
		// list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live_record_group, parent, false);
		}
		// The start time goes through time(), so a numeric value is formatted as a date and any
		// other value is shown as it is.
		GroupItem item = groupData.get(groupPosition);
		((TextView) convertView.findViewById(R.id.record_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.record_time)).setText(time(item.getReadyStartTime()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live_record_child, parent, false);
		}
		ChildItem item = childData.get(groupPosition).get(childPosition);
		TextView title = (TextView) convertView.findViewById(R.id.record_title);
		title.setText(item.getTitle());
		// The colour is set on every bind because rows are reused; otherwise a reused row would
		// keep the previous child's colour.
		title.setTextColor(context.getResources().getColor(item.getClick() == 1 ? R.color.first_theme : R.color.font_black));
		((TextView) convertView.findViewById(R.id.record_time)).setText(item.getFriendTm());
		return convertView;
	}

	/**
	 * A null or non-numeric value makes parseLong throw, and the value is returned unchanged, so
	 * "abc" shows as "abc" and null shows empty text; an exception from DateUtil falls back the
	 * same way.
	 */
	private String time(String seconds) {
		try {
			return DateUtil.getDateStrDot(Long.parseLong(seconds));
		} catch (Exception e) {
			return seconds;
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children accept taps so that the list's child click listener is called.
		return true;
	}
}
