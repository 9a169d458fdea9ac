/*
 * Backs a ViewPager whose pages are pictures described by maps with the keys img, title and url.
 * Each page is a fresh ImageView loaded through the shared ImageLoader, added to the container and
 * returned as its own key, so isViewFromObject is an identity check and destroyItem just removes
 * it. With the infinite loop on, the pager sees Integer.MAX_VALUE pages and getPosition folds each
 * back onto the list.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coder.kzxt.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/** The banner: one picture (img, titled by title) per page; a tap opens its url. In an infinite loop it wraps round. */
public class ImagePagerAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList<HashMap<String, String>> list;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public int getPosition(int position) {
		// Example: with three pictures, page 7 maps to 7 % 3 = 1.
		return list.isEmpty() ? 0 : position % list.size();
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HashMap<String, String> map = list.get(getPosition(position));
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setContentDescription(map.get("title"));
		ImageLoader.getInstance().displayImage(map.get("img"), iv, ImageLoaderOptions.courseDefaultOptions);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pages without a url do nothing when tapped.
				if (!TextUtils.isEmpty(map.get("url"))) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("url"))));
				}
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
