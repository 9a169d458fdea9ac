package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/** A ListView that asks its listener for more rows when it is scrolled to its end, while it can load more. */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnLoadMoreListener loadListener;
	private boolean canLoadMore = true;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private boolean canRefresh = true;
	private float downY = -1;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/** Its pull-to-refresh header is the list's first row (callers take the item at position - 1). */
	private void init(Context context) {
		setOnScrollListener(this);
		addHeaderView(new TextView(context), null, false);
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** Pulled down from its top and let go: asks its listener to refresh. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && ev.getY() - downY > 80 && canRefresh
				&& refreshListener != null) {
			downY = -1;
			refreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/** A page has come in; more may follow. */
	public void onLoadMoreComplete() {
		loading = false;
	}

	/** The last page has come in. */
	public void onLoadMoreComplete_full() {
		loading = false;
		canLoadMore = false;
	}

	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loading && loadListener != null
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
