package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A list that asks its listener for more rows when scrolled to its end, while it can load more. */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener loadListener;
	private boolean canLoadMore;
	private boolean loading;

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	/** Loading is done and there is nothing more to load. */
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
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
