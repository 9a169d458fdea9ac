package android.support.v7.widget;

import android.content.Context;

/** Stand-in (see RecyclerView): spanCount items per row. */
public class GridLayoutManager extends LinearLayoutManager {
	final int spanCount;

	public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		// Unlike the support library, a span count below 1 is not refused with an
		// IllegalArgumentException here.
		this.spanCount = spanCount;
	}
}
