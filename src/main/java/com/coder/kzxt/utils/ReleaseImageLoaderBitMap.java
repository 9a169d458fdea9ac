/*
 * Keeps every bitmap the image loader reports as loaded, so that a caller can recycle them all at
 * once with cleanBitMapList. Only the completion callback does any work; the start, failure and
 * cancel callbacks are empty. Once more than 100 bitmaps are held, it recycles the older ones that
 * are no longer in the loader's memory cache and restarts the list with just the newest bitmap.
 */
package com.coder.kzxt.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 释放ImageLoader加载过的Bitmap
 */
public class ReleaseImageLoaderBitMap implements ImageLoadingListener {

	private List<Bitmap> mbBitmaps = new ArrayList<Bitmap>();

	/**
	 * Recycles each non-null, not yet recycled bitmap in the list, then empties the list. Unlike
	 * the overflow path, it does not check the memory cache first.
	 */
	public void cleanBitMapList() {
		if (mbBitmaps.size() > 0) {
			Log.v("tangcy", "删除内存图片" + mbBitmaps.size());
			Bitmap tBitmap;
			for (int mIndex = 0; mIndex < mbBitmaps.size(); mIndex++) {
				tBitmap = mbBitmaps.get(mIndex);
				if (tBitmap != null && !tBitmap.isRecycled()) {
					Log.v("tangcy", "删除内存图片" + tBitmap);
					tBitmap.recycle();
				}
			}
		}
		mbBitmaps.clear();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Log.v("tangcy", "添加内存图片");
		mbBitmaps.add(loadedImage);

		// On the 101st add, the newest bitmap and any still held by the memory cache are spared.
		// The list then holds only the newest one, so spared cached bitmaps stop being tracked.
		if (mbBitmaps.size() > 100) {
			Bitmap tBitmap;
			List<Bitmap> tCached = getCachedBitmaps();
			for (int mIndex = 0; mIndex < mbBitmaps.size(); mIndex++) {
				tBitmap = mbBitmaps.get(mIndex);
				if (tBitmap != null && !tBitmap.isRecycled() && tBitmap != loadedImage && !tCached.contains(tBitmap)) {
					Log.v("tangcy", "删除内存图片" + tBitmap);
					tBitmap.recycle();
				}
			}
			mbBitmaps.clear();
			mbBitmaps.add(loadedImage);

		}
	}

	/**
	 * Looks up each key of the loader's memory cache to collect the bitmaps it currently holds.
	 */
	private List<Bitmap> getCachedBitmaps() {
		List<Bitmap> tCached = new ArrayList<Bitmap>();
		for (String tKey : ImageLoader.getInstance().getMemoryCache().keys()) {
			tCached.add(ImageLoader.getInstance().getMemoryCache().get(tKey));
		}
		return tCached;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
