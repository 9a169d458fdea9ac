/*
 * A ListView with a clickable TextView footer that asks the listener for the next page. A footer
 * click marks loading and shows the loading text until the caller calls stopLoadMore, which
 * restores the "more" text. setPullLoadEnable decides whether the footer is visible and whether it
 * responds.
 */
package com.coder.wyzc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.wyzc.activity.R;

/** The older lesson list: a ListView whose footer loads the next page (pull-to-refresh left off, as its one caller does). */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView footer;
	private boolean pullLoad;
	private boolean loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText(R.string.w_xlist_more);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading flag blocks repeat clicks until stopLoadMore, so onLoadMore is not
				// called twice for one page.
				if (pullLoad && !loading && listener != null) {
					loading = true;
					footer.setText(R.string.w_xlist_loading);
					listener.onLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, which older ListView versions require. It
		// is added as not selectable.
		addFooterView(footer, null, false);
		super.setAdapter(adapter);
	}

	/**
	 * Does nothing, so onRefresh is never called from this class.
	 */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// With enable false, the footer is hidden and its click is ignored.
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(R.string.w_xlist_more);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}
}
