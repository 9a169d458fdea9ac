package com.coder.kzxt.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ListView;

/** Its listeners are typed on ListView, as the callers write them; the view itself is an ExpandableListView. */
public class PullToRefreshExpandableListView extends PullToRefreshListView {

	public PullToRefreshExpandableListView(Context context) {
		this(context, null);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ExpandableListView(context);
	}

	@Override
	public ExpandableListView getRefreshableView() {
		return (ExpandableListView) mRefreshableView;
	}
}
