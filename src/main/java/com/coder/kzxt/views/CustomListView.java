package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that asks its listener for more rows when it is scrolled to its end, while it can load more. */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadListener;
	private boolean canLoadMore = true;
	private boolean loading;

	public CustomListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadListener = listener;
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
