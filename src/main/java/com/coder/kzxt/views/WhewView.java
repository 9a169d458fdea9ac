/*
 * Draws filled circles at the view's centre that grow by step pixels each frame and fade as they
 * near half of maxWidth. start seeds one ring at radius 0. onDraw then animates by updating radii
 * in place and posting the next frame every 30 ms, until stop clears the list and unsets starting.
 */
package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Rings that spread out from the centre while a sign-in runs. */
public class WhewView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holds the ring radii, oldest first; new rings are appended at 0.
	 */
	private final List<Integer> radii = new ArrayList<Integer>();
	private int maxWidth = 510;
	private int step = 1;
	private boolean starting;

	public WhewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#5a9bf5"));
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setIasd(int step) {
		this.step = step;
	}

	public boolean isStarting() {
		return starting;
	}

	public void start() {
		starting = true;
		radii.clear();
		radii.add(0);
		invalidate();
	}

	public void stop() {
		starting = false;
		radii.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!starting) {
			return;
		}
		int max = maxWidth / 2;
		for (int i = 0; i < radii.size(); i++) {
			int r = radii.get(i);
			// Alpha falls linearly with radius. With maxWidth 510, max is 255, so a ring of radius
			// 85 is drawn at 255 - 85 = 170.
			paint.setAlpha(Math.max(0, 255 - 255 * r / max));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
			radii.set(i, r + step);
		}
		// A new ring starts once the newest ring passes a third of max; with max 255 that happens
		// at radius 86.
		if (!radii.isEmpty() && radii.get(radii.size() - 1) > max / 3) {
			radii.add(0);
		}
		// At most one ring, the oldest, is dropped per frame once it grows past max.
		if (!radii.isEmpty() && radii.get(0) > max) {
			radii.remove(0);
		}
		// Schedules the next frame. The loop stops only because onDraw returns early once starting
		// is false.
		postInvalidateDelayed(30);
	}
}
