package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A pie of items, each a slice as large as its share of the sum. */
public class PieChartView extends View {
	private static final int[] COLORS = {Color.parseColor("#5a9bf5"), Color.parseColor("#f5a623"), Color.parseColor("#7ed321")};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PieItemBean[] items = new PieItemBean[0];

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPieItems(PieItemBean[] items) {
		this.items = items;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float sum = 0;
		for (PieItemBean i : items) {
			sum += i.value;
		}
		if (sum <= 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		float start = -90;
		for (int n = 0; n < items.length; n++) {
			float sweep = 360f * items[n].value / sum;
			paint.setColor(COLORS[n % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}

	/** One slice: its value and its name. */
	public static class PieItemBean {
		float value;
		String itemType;

		public PieItemBean(int value, String itemType) {
			this.value = value;
			this.itemType = itemType;
		}
	}
}
