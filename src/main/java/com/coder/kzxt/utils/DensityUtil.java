/*
 * Computes the diagonal with Pythagoras on each side in inches (pixels over dpi). For example,
 * 1080x1920 at 480 dpi gives 2.25 by 4 inches, about 4.59.
 */
package com.coder.kzxt.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures. */
public class DensityUtil {
	/** The screen's diagonal in inches. */
	public static double getScreenSizeOfDevice(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double x = dm.widthPixels / (double) dm.xdpi;
		double y = dm.heightPixels / (double) dm.ydpi;
		return Math.sqrt(x * x + y * y);
	}
}
