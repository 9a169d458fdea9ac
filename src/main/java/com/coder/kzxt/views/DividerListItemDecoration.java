package com.coder.kzxt.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** The lines between the rows of a list. */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {
	public DividerListItemDecoration(Context context, int orientation) {
	}
}
