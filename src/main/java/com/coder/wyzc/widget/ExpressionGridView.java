/*
 * Shows the slice of Expressions.expressionImgs from start up to, but not including, end in a
 * seven-column grid, with each cell an ImageView of that drawable. A tap passes the cell's
 * page-relative position, its left and top inside the grid, and its screen location to the context
 * if it implements ExpressionImp.
 */
package com.coder.wyzc.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.coder.wyzc.implement.ExpressionImp;
import com.coder.wyzc.utils.Expressions;

/** One page of emojis (Expressions.expressionImgs from start to end); a tap hands the emoji to the host (ExpressionImp). */
public class ExpressionGridView extends GridView {

	public ExpressionGridView(final Context context, final int start, final int end) {
		super(context);
		setNumColumns(7);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// end is exclusive: start 21 and end 42 give 21 cells.
				return end - start;
			}

			@Override
			public Object getItem(int position) {
				// position counts from the page start, so position 3 with start 21 reads entry 24.
				return Expressions.expressionImgs[start + position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as an ImageView and only its image changes.
				ImageView img = convertView == null ? new ImageView(context) : (ImageView) convertView;
				img.setImageResource(Expressions.expressionImgs[start + position]);
				return img;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index passed on is page-relative, not an index into expressionImgs. A tap
				// does nothing if the context does not implement ExpressionImp.
				if (context instanceof ExpressionImp) {
					// getLocationOnScreen fills loc with x then y in screen coordinates, while
					// getLeft and getTop are relative to the grid.
					int[] loc = new int[2];
					view.getLocationOnScreen(loc);
					((ExpressionImp) context).addDialog(position, view.getLeft(), view.getTop(), loc);
				}
			}
		});
	}
}
