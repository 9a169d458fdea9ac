/*
 * Puts a plain ListView into PullToRefreshBase and decides when the list is at its top or at its
 * end. It makes itself the ListView's scroll listener so that scroll-loading can call pullUp when
 * scrolling stops at the end. Every scroll event is then passed on to whichever listener a caller
 * set through setOnScrollListener.
 */
package com.coder.kzxt.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private AbsListView.OnScrollListener mScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered after super() returns, because the base constructor has created
		// mRefreshableView by then. A caller must hand its own listener to setOnScrollListener
		// below; setting it on the ListView directly would replace this one and stop
		// scroll-loading.
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getFirstVisiblePosition() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = mRefreshableView.getCount();
		// An empty list counts as being at its end, so a pull-up load can start with no rows. With
		// 20 rows, a last visible position of 19 gives true and 18 gives false.
		return count == 0 || mRefreshableView.getLastVisiblePosition() >= count - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling settles into IDLE, so a fling past the end asks for one
		// load. pullUp still refuses it while a load runs or when there is no more data.
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
			pullUp();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
