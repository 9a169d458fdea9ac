/*
 * Draws integer values as a pie centred in the view. Each slice's angle is its value divided by
 * the sum of all values, starting at the top and going clockwise, with colours taken in turn from
 * a four-colour table. With no items, or no positive values, it draws a plain grey disc instead.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A pie of items, each a slice as large as its share of the whole, in turn of the colours. */
public class PieChartView extends View {
	private static final int[] COLORS = {0xFF2DB7F5, 0xFFFFA000, 0xFF4CAF50, 0xFFF44336};
	private PieItemBean[] items = new PieItemBean[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public static class PieItemBean {
		private final int value;
		private final String name;

		public PieItemBean(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}
	}

	public PieChartView(Context context) {
		super(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPieItems(PieItemBean[] items) {
		this.items = items == null ? new PieItemBean[0] : items;
		invalidate();
	}

	public PieItemBean[] getPieItems() {
		return items;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieItemBean item : items) {
			// Negative values count as zero here and in the sweeps, so they get no slice.
			total += Math.max(0, item.getValue());
		}
		// The pie is a square whose side is the smaller view dimension, centred in the view. For
		// example, a 300×200 view gives an oval from (50,0) to (250,200).
		int size = Math.min(getWidth(), getHeight());
		oval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
		if (total == 0) {
			paint.setColor(0xFFEEEEEE);
			canvas.drawOval(oval, paint);
			return;
		}
		// -90 degrees is the top, and drawArc sweeps clockwise. Values 1, 1 and 2 (total 4) give
		// sweeps of 90, 90 and 180 degrees, starting at -90, 0 and 90.
		float start = -90;
		for (int i = 0; i < items.length; i++) {
			float sweep = Math.max(0, items[i].getValue()) * 360f / total;
			// Colours repeat every four items, so a fifth item (i = 4) reuses the first colour.
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
