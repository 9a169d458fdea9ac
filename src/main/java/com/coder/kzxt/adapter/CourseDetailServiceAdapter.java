/*
 * Supplies pages of course services to a recycling pager, one page per ServiceListBean. Each page
 * shows a cover image, title, source and optionally a price, and opens the service detail screen
 * on tap. The publicCourse string given at construction decides the page layout and how the source
 * is labeled, with "0" selecting the local-school layout. An infinite-loop flag and the list size
 * captured in the constructor feed getPosition, which folds a position back into the list range.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.activity.ServiceDetailActivity;
import com.coder.kzxt.entity.ServiceListBean;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CourseDetailServiceAdapter extends RecyclingPagerAdapter {
	private Context context;
	private List<ServiceListBean> data;
	/**
	 * Captured once at construction, so later changes to the list do not update it, while getCount
	 * reads the live list size.
	 */
	private int size;
	private boolean isInfinityLoop;
	private String publicCourse;
	private boolean isShowPrice;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private PublicUtils pu;

	public CourseDetailServiceAdapter(Context context, List<ServiceListBean> data, String publicCourse, boolean isShowPrice) {
		this.context = context;
		this.data = data;
		this.size = this.data.size();
		Log.d("Msz", " adapter size : "+size);
		isInfinityLoop = false;
		this.publicCourse = publicCourse;
		this.isShowPrice = isShowPrice;

		// Images load without memory or disk caching, are subsampled by an integer factor, and
		// show the default course drawable while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.my_course_def)
			.showImageForEmptyUri(R.drawable.my_course_def)
			.showImageOnFail(R.drawable.my_course_def)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565) // 降低图片质量
			.build();

		imageLoader = ImageLoader.getInstance();
		pu = new PublicUtils(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * With looping on, folds a position into the list: size 5 and position 7 give 2. Size must
	 * then be nonzero, since position % 0 throws ArithmeticException. With looping off the
	 * position is returned unchanged.
	 */
	private int getPosition(int position) {
		return isInfinityLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The layout is chosen only when inflating; because publicCourse is fixed for the
			// adapter, every recycled page already has the matching layout. The two layouts bind
			// serviceSources to different view ids.
			if (publicCourse.equals("0")) {
				view = LayoutInflater.from(context).inflate(R.layout.item_service_local_school, container, false);
				holder.serviceImageView = (ImageView) view.findViewById(R.id.serviceImageView);
				holder.serviceName = (TextView) view.findViewById(R.id.serviceName);
				holder.serviceSources = (TextView) view.findViewById(R.id.servicePublisher);
				holder.serviceMoney = (TextView) view.findViewById(R.id.serviceMoney);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.item_service_public_course, container, false);
				holder.serviceImageView = (ImageView) view.findViewById(R.id.serviceImageView);
				holder.serviceName = (TextView) view.findViewById(R.id.serviceName);
				holder.serviceSources = (TextView) view.findViewById(R.id.serviceSchool);
				holder.serviceMoney = (TextView) view.findViewById(R.id.serviceMoney);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ServiceListBean bean = data.get(position);

		imageLoader.displayImage(bean.getCoverImage(), holder.serviceImageView, options);
		holder.serviceName.setText(bean.getTitle());
		// Local-school pages prefix the source with the publisher label; public-course pages show
		// the bare source.
		if (publicCourse.equals("0")) {
			holder.serviceSources.setText(context.getResources().getString(R.string.publisher) + bean.getSource());
		}else {
			holder.serviceSources.setText(bean.getSource());
		}
		// setCoursePriceGone is called only when prices are not to be shown; when isShowPrice is
		// true the price view is left as the layout defines it.
		if (!isShowPrice) {
			PublicUtils.setCoursePriceGone(context, holder.serviceMoney, bean.getPrice());
		}

		// The listener is replaced on each bind so it carries this page's bean, sent as the Bean
		// extra together with the publicCourse flag.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ServiceDetailActivity.class);
				intent.putExtra("publicCourse", publicCourse);
				intent.putExtra("Bean", bean);
				context.startActivity(intent);
			}
		});

		return view;
	}
	
	public boolean isInfiniteLoop() {
			return this.isInfinityLoop;
	}
	
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public CourseDetailServiceAdapter setInfiniteLoop(boolean isInfinityLoop) {
			this.isInfinityLoop = isInfinityLoop;
			return this;
	}
	
	private static class ViewHolder {
		ImageView serviceImageView;
		TextView serviceName;
		TextView serviceSources;
		TextView serviceMoney;
	}

}
