package com.coder.kzxt.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** The lines between the cells of a grid. */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	public DividerGridItemDecoration(Context context) {
	}
}
