/*
 * Shows a grid of course background images, loading each bean's URL into an StgImageView through
 * the shared ImageLoader. The list is the caller's own reference, and the adapter only reads it.
 */
package com.coder.kzxt.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.coder.kzxt.entity.CourseBackgroundBean;
import com.coder.kzxt.pullrefresh.stag.StgImageView;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * @Title: CreateCourseSelectBackAdapter.java
 * @Description: 选择背景adapter
 */
public class CreateCourseSelectBackAdapter extends HolderBaseAdapter<CourseBackgroundBean> {
  private Activity mContext;
  private ImageLoader imageLoader;

  public CreateCourseSelectBackAdapter(Activity context, List<CourseBackgroundBean> departmentData) {
    mContext = context;
    data = departmentData;
    // ImageLoader.getInstance() returns Universal Image Loader's process-wide singleton, so its
    // configuration comes from elsewhere in the app.
    imageLoader = ImageLoader.getInstance();
  }

  @Override
  public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
    ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_image);

    StgImageView image = (StgImageView) mViewHolder.findViewById(R.id.image);
    // Both fields are set to 1 on every bind, so recycled views get the same values before the
    // image loads.
    image.mWidth = 1;
    image.mHeight = 1;
    CourseBackgroundBean bean = data.get(position);

    // The image is loaded with courseOptions, replacing whatever a recycled view showed before.
    imageLoader.displayImage(bean.getImageUrl(), image, ImageLoaderOptions.courseOptions);
    return mViewHolder;
  }
}
