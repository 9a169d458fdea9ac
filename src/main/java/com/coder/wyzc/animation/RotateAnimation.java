/*
 * Flips a view about a vertical line through a given centre over 400 ms, reporting each frame's
 * progress to an optional listener. The angle runs to a quarter turn, then jumps by half a turn so
 * the second half comes in from the other side and ends flat, which lets the listener swap content
 * near the midpoint.
 */
package com.coder.wyzc.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a view over about its vertical axis (half a turn), telling a listener how far it has got. */
public class RotateAnimation extends Animation {
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private final float centerX, centerY;
	private final boolean rotateLeft;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean rotateLeft) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.rotateLeft = rotateLeft;
		setDuration(400);
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is made here, so applyTransformation relies on initialize having run first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		// Example with rotateLeft false: t 0.25 gives 45°, t 0.5 gives 90−180 = −90°, t 0.75 gives
		// −45°, t 1 gives 0°.
		float degrees = (rotateLeft ? -180 : 180) * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			degrees -= rotateLeft ? -180 : 180;
		}
		Matrix m = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(m);
		camera.restore();
		// Moving the centre to the origin before the rotation and back after makes the turn pivot
		// on centerX, centerY instead of the view's corner.
		m.preTranslate(-centerX, -centerY);
		m.postTranslate(centerX, centerY);
	}
}
