/*
 * Shows the items as a column of TextViews, rebuilt on each change around the selection; setSkin
 * only stores the skin, which never changes how the items look, unlike the library's skins, which
 * restyle the wheel.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WheelView (com.wx.wheelview): a plain list picker. It shows wheelSize items around the selected one;
 * tapping an item selects it. As the library does, a selection set in code is applied on the next turn of the
 * looper and reported to the listener then.
 */
public class WheelView<T> extends LinearLayout {

	public enum Skin {
		Common, Holo, None
	}

	public interface OnWheelItemSelectedListener<T> {
		void onItemSelected(int position, T t);
	}

	private ArrayWheelAdapter<T> adapter;
	private List<T> data = new ArrayList<T>();
	private int wheelSize = 3;
	private int selection;
	private Skin skin = Skin.None;
	private OnWheelItemSelectedListener<T> listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setWheelSize(int wheelSize) {
		this.wheelSize = wheelSize;
		refresh();
	}

	public void setSkin(Skin skin) {
		this.skin = skin;
	}

	public void setWheelData(List<T> list) {
		data = new ArrayList<T>(list);
		refresh();
	}

	public void setSelection(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				select(position);
			}
		});
	}

	public int getSelection() {
		return selection;
	}

	public T getSelectionItem() {
		return data.isEmpty() ? null : data.get(selection);
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
		this.listener = listener;
	}

	private void select(int position) {
		if (position < 0 || position >= data.size()) {
			return;
		}
		selection = position;
		refresh();
		if (listener != null) {
			listener.onItemSelected(position, data.get(position));
		}
	}

	private void refresh() {
		removeAllViews();
		int first = Math.max(0, Math.min(selection - wheelSize / 2, data.size() - wheelSize));
		for (int i = first; i < Math.min(data.size(), first + wheelSize); i++) {
			final int position = i;
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			item.setText(adapter == null ? String.valueOf(data.get(i)) : adapter.getText(data.get(i)));
			item.setSelected(i == selection);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
