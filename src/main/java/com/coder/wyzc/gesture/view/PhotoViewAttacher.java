/*
 * Attaches to an ImageView at construction: it switches the view to matrix scaling and routes its
 * touches to a ScaleGestureDetector. Each pinch step multiplies into the kept matrix, so zoom
 * accumulates across gestures.
 */
package com.coder.wyzc.gesture.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/** Lets a picture in an ImageView be zoomed with two fingers; cleanup() lets go of the view. */
public class PhotoViewAttacher implements View.OnTouchListener {
	private ImageView imageView;
	/**
	 * Starts as identity, so before any pinch the picture draws unscaled from the top left.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		detector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Scaling around the focus point keeps the spot between the fingers still; a
				// factor of 1.1 enlarges by 10% about it.
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				PhotoViewAttacher.this.imageView.setImageMatrix(matrix);
				return true;
			}
		});
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
			imageView = null;
		}
	}
}
