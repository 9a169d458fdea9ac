/*
 * Feeds a picture pager: each page is an ImageView that the universal image loader fills with one
 * list entry. With the infinite loop on, the count becomes huge and positions wrap round the list.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coder.kzxt.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** The pages of a picture viewer: one picture (a web address or a file path) a page. */
public class ViewPagePicAdapter extends RecyclingPagerAdapter {
	private Context context;
	private ArrayList<String> urls;
	private boolean isInfiniteLoop;

	public ViewPagePicAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : urls.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		// With 3 pictures and the loop on, page 7 shows entry 7 % 3 = 1, the second picture.
		String url = urls.get(isInfiniteLoop ? position % urls.size() : position);
		ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file://" + url, image,
				ImageLoaderOptions.classRoundOptions);
		return image;
	}

	public ViewPagePicAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
