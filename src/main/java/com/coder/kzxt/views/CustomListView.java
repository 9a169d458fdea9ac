package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row on top (rows are counted from 1, as its callers count them) and a "load more" footer: scrolled to its end while more
 * can load, it asks its OnLoadMoreListener for the next page.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	private boolean canLoadMore;
	private boolean loading;
	private TextView footer;

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		addHeaderView(new View(context), null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footer.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
		footer.setText("");
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	/** No more pages: the footer says so and stops asking. */
	public void onLoadMoreComplete_full() {
		loading = false;
		canLoadMore = false;
		footer.setText("没有更多了");
	}

	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loading && loadMoreListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
