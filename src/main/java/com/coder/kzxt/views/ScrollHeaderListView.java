/*
 * Draws an extra header view over the top rows of an ExpandableListView, painted after the list's
 * own children, when the adapter asks for it. Layout and every scroll both call configureHeader.
 * It maps the first visible flat position to a group and a child and asks the adapter for a state.
 * A nonzero state shows the header and lets the adapter fill it in. The header is measured and
 * laid out by hand at the top-left, because this class never adds it as a child.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/** An ExpandableListView that pins the header of the group scrolled under its top (the adapter says how). */
public class ScrollHeaderListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * This is the contract the adapter implements to drive the header. Of its methods, this class
	 * calls only getQQHeaderState and configureQQHeader.
	 */
	public interface QQHeaderAdapter extends ExpandableListAdapter {
		int getQQHeaderState(int groupPosition, int childPosition);

		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View header;
	private boolean headerVisible;
	private QQHeaderAdapter qqAdapter;

	public ScrollHeaderListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public ScrollHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public ScrollHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		header = view;
		if (header != null) {
			header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves qqAdapter null, which keeps the header hidden.
		qqAdapter = adapter instanceof QQHeaderAdapter ? (QQHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (header != null) {
			// The header is measured with the list's own specs so onLayout can place it at its
			// measured size.
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (header != null) {
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			configureHeader();
		}
	}

	private void configureHeader() {
		// The header stays hidden when there is no header view, no QQHeaderAdapter, or no rows.
		if (header == null || qqAdapter == null || getCount() == 0) {
			headerVisible = false;
			return;
		}
		// This is the packed position of the first visible row. A group row yields child -1, and a
		// negative group is treated as state 0.
		long pos = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(pos);
		int child = getPackedPositionChild(pos);
		int state = group < 0 ? 0 : qqAdapter.getQQHeaderState(group, child);
		headerVisible = state != 0;
		if (headerVisible) {
			// Alpha is always passed as fully opaque, 255.
			qqAdapter.configureQQHeader(header, group, child, 255);
			// Snaps the header back to the top edge if something moved it.
			if (header.getTop() != 0) {
				header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the rows so it sits above them.
			drawChild(canvas, header, getDrawingTime());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recomputed on every scroll so the header follows whichever group is under the top.
		configureHeader();
	}
}
