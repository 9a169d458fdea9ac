/*
 * Shared display options for Universal Image Loader. Every set shows default_img while loading,
 * for an empty URI and on failure. Every set caches in memory and on disk, decodes in RGB_565 and
 * scales down by a whole-number sample factor. The header, no-jump header and famous-teacher sets
 * round corners with radius 150, the class and course round sets use radius 10, and the rest carry
 * the base settings unchanged.
 */
package com.coder.kzxt.utils;

import android.graphics.Bitmap;

import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderOptions {

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
	}

	private static DisplayImageOptions rounded(int radius) {
		return builder().displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	/**
	 * Static fields are initialised in this order once the class loads. Each field is its own
	 * built object even where the settings match, so one can be changed without affecting the
	 * others.
	 */
	public static DisplayImageOptions courseOptions = builder().build();
	public static DisplayImageOptions courseOptions2 = builder().build();
	public static DisplayImageOptions courseDefaultOptions = builder().build();
	public static DisplayImageOptions default_courseOptions = builder().build();
	public static DisplayImageOptions default_liveLessonOptions = builder().build();
	public static DisplayImageOptions defaultNoticeOptions = builder().build();
	public static DisplayImageOptions justPushOptions = builder().build();
	public static DisplayImageOptions perBannerOptions = builder().build();
	public static DisplayImageOptions posterTemplate9 = builder().build();
	public static DisplayImageOptions topicSquare = builder().build();
	/**
	 * The radius is in pixels and is handed to RoundedBitmapDisplayer unchanged.
	 */
	public static DisplayImageOptions headerOptions = rounded(150);
	public static DisplayImageOptions noJumpHeaderOptions = rounded(150);
	public static DisplayImageOptions defaultFamousTeacher = rounded(150);
	public static DisplayImageOptions classRoundOptions = rounded(10);
	public static DisplayImageOptions courseRoundOptions = rounded(10);
}
