package com.coder.kzxt.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A button shown by its picture alone: its content description is written over the picture, so it says what it does. */
public class WordImageButton extends ImageButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF333333);
		paint.setTextAlign(Paint.Align.CENTER);
		// These are scaled pixels, so the text follows the user's font-size setting as well as
		// screen density.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// The baseline is half of (height - ascent - descent). Ascent is negative, so the
			// text's vertical middle lands on the view's middle.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		}
	}
}
