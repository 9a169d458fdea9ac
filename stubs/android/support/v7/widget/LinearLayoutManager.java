package android.support.v7.widget;

import android.content.Context;

/** Stand-in (see RecyclerView): items one per row. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Ignores orientation and reverseLayout, unlike the real class, which lays items out
	 * horizontally or in reverse.
	 */
	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
	}
}
