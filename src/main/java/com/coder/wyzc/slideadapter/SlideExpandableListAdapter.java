/*
 * Decorates another ListAdapter, passing every count, item, id, view-type and enabled query
 * straight through. It adds accordion behavior on top of the rows. getView asks the wrapped
 * adapter for each row, shows the expandable part only for the position held in lastOpen, and
 * wires the toggle view to change which row is open. lastOpen and lastOpenView are the shared
 * state that collapseLastOpen hides and clears, so at most one row shows its expandable part at a
 * time.
 */
package com.coder.wyzc.slideadapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter: in each row the view with toggleId opens or closes the view with expandableId, one row open
 * at a time.
 */
public class SlideExpandableListAdapter extends BaseAdapter {

	private final ListAdapter wrapped;
	private final int toggleId;
	private final int expandableId;
	/**
	 * -1 means no row is open; any other value is the adapter position whose expandable view is
	 * shown.
	 */
	private int lastOpen = -1;
	/**
	 * The currently visible expandable view, kept so it can be hidden directly. It is null when
	 * nothing is open.
	 */
	private View lastOpenView;

	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleId, int expandableId) {
		this.wrapped = wrapped;
		this.toggleId = toggleId;
		this.expandableId = expandableId;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Registering with both adapters means a change reported by the wrapped adapter reaches
		// the list's observer as well.
		super.registerDataSetObserver(observer);
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		View toggle = view.findViewById(toggleId);
		final View target = view.findViewById(expandableId);
		if (toggle != null && target != null) {
			// Row views are recycled, so visibility is set again on every bind. Without the GONE
			// branch, a reused view would keep another row's open state.
			target.setVisibility(position == lastOpen ? View.VISIBLE : View.GONE);
			if (position == lastOpen) {
				// The open row may have been rebound into a different view, so the reference is
				// moved to the view now on screen.
				lastOpenView = target;
			}
			toggle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the open row closes it. Tapping another row first closes the old one
					// and then opens the tapped one: with row 2 open, a tap on row 5 hides row 2
					// and sets lastOpen to 5.
					if (position == lastOpen) {
						collapseLastOpen();
					} else {
						collapseLastOpen();
						target.setVisibility(View.VISIBLE);
						lastOpen = position;
						lastOpenView = target;
					}
				}
			});
		}
		return view;
	}

	public boolean isAnyItemExpanded() {
		return lastOpen != -1;
	}

	/**
	 * With nothing open, this only resets lastOpen to -1.
	 */
	public void collapseLastOpen() {
		if (lastOpenView != null) {
			lastOpenView.setVisibility(View.GONE);
		}
		lastOpen = -1;
		lastOpenView = null;
	}
}
