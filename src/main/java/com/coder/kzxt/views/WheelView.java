/*
 * Shows a vertical strip of three TextViews: the item before, at and after currentItem, taken from
 * a NumericWheelAdapter. Every change of adapter, cyclic flag or current item rebuilds the strip
 * through refresh. Tapping the top or bottom entry calls scroll with -1 or +1. scroll brackets
 * setCurrentItem with a started call and a finished call to each scrolling listener.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one item of a NumericWheelAdapter: it shows the current item between its neighbours; tapping a
 * neighbour turns the wheel to it (past either end when cyclic) and tells the scrolling listeners.
 */
public class WheelView extends LinearLayout {
	/**
	 * Must be odd so the strip is centred: VISIBLE_ITEMS / 2 = 1 gives offsets -1, 0 and 1.
	 */
	private static final int VISIBLE_ITEMS = 3;
	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the current item into the new adapter's range. With an empty or null adapter it
		// becomes 0.
		if (currentItem >= count()) {
			currentItem = Math.max(0, count() - 1);
		}
		refresh();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		refresh();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (count() == 0) {
			return;
		}
		if (cyclic) {
			// Floor-mod wraps in both directions: with 10 items, -1 gives ((-1 % 10) + 10) % 10 =
			// 9, and 12 gives 2.
			index = ((index % count()) + count()) % count();
		} else if (index < 0 || index >= count()) {
			// On a non-cyclic wheel an out-of-range index is ignored, leaving the item and the
			// view unchanged.
			return;
		}
		currentItem = index;
		refresh();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** Turns the wheel by the given number of items, as a user's swipe would. */
	public void scroll(int items) {
		// Iterates over a copy so a listener may add or remove listeners during its callback
		// without breaking the loop.
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingStarted(this);
		}
		// Listeners get both the started and finished calls even when setCurrentItem ignores the
		// move.
		setCurrentItem(currentItem + items);
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void refresh() {
		removeAllViews();
		for (int offset = -(VISIBLE_ITEMS / 2); offset <= VISIBLE_ITEMS / 2; offset++) {
			int index = currentItem + offset;
			// Only a cyclic wheel wraps. Otherwise a neighbour index outside the range, such as -1
			// beside the first item, is passed to getItem unchanged.
			if (cyclic && count() > 0) {
				index = ((index % count()) + count()) % count();
			}
			// Copied into a final variable for the click listener. The centre entry, with step 0,
			// ignores taps.
			final int step = offset;
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			item.setText(adapter == null || adapter.getItem(index) == null ? "" : adapter.getItem(index));
			// Only the centre entry is marked selected, so a selector drawable can style the
			// current item.
			item.setSelected(offset == 0);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (step != 0) {
						scroll(step);
					}
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
