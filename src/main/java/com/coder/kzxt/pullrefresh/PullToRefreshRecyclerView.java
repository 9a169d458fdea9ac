/*
 * Hosts a RecyclerView in PullToRefreshBase. Both readiness checks return true, so a release after
 * a vertical drag of more than 60 pixels reaches pullDown or pullUp wherever the list stands.
 */
package com.coder.kzxt.pullrefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		return new RecyclerView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return true;
	}

	@Override
	protected boolean isReadyForPullUp() {
		return true;
	}
}
