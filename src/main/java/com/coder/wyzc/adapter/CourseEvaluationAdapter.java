/*
 * Binds course-evaluation records to list rows showing the reviewer's avatar, name, time and text.
 * Rows come from the static list, which callers fill before the adapter is drawn; getCount treats
 * a null list as empty. getView reuses row views through ViewHolder tags and loads avatars through
 * the shared image loader with the options built in the constructor. It formats each row's time
 * with getDateStr.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.CourseEvaluationMdl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseEvaluationAdapter extends BaseAdapter{
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Static, so every instance of this adapter shows the same records. It must be assigned before
	 * getItem or getView run, because neither checks for null.
	 */
	public static List<CourseEvaluationMdl> list;
	
	/**
	 * Leaves context, options and imageLoader null, so only an adapter made with the Context
	 * constructor can build rows in getView.
	 */
	public CourseEvaluationAdapter() {
		super();
	}
	
	public CourseEvaluationAdapter(Context context) {
		super();
		this.context = context;
		// The default head drawable stands in while loading, for an empty URL and on failure.
		// Images get rounded corners, are cached in memory and on disk, and decode as RGB_565,
		// which uses half the bytes per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_head_bg)
		.showImageOnFail(R.drawable.default_head_bg)
		.showStubImage(R.drawable.default_head_bg)
		.displayer(new RoundedBitmapDisplayer(9))
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return (list==null||list.size()<=0)?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row looks up its child views once and stores them in its tag; a recycled row
		// reads them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.course_evaluation_listview_item, null);
			holder.uface_img = (ImageView) convertView.findViewById(R.id.course_evaluation_head_imageview);
			holder.uname_tv = (TextView) convertView.findViewById(R.id.course_evaluation_uname_tv);
			holder.ctime_tv = (TextView) convertView.findViewById(R.id.course_evaluation_ctime_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.course_evaluation_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseEvaluationMdl courseEvaluation = list.get(position);
		String uname = courseEvaluation.getUsername();
		String uface = courseEvaluation.getUserface();
		String content = courseEvaluation.getContent();
		long ctime = courseEvaluation.getCtime();
		try {
			// If the loader runs out of memory here, both its caches are cleared to free space,
			// and the row's text is still bound below.
			imageLoader.displayImage(uface, holder.uface_img, options);
		} catch (OutOfMemoryError e) {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
			e.printStackTrace();
		}
		holder.uname_tv.setText(uname);
		holder.content_tv.setText(content);
		holder.ctime_tv.setText(getDateStr(ctime));
		return convertView;
	}
	
	//由时间戳得到指定的日期表示
    public static String getDateStr(long timestamp){
        // The timestamp is in seconds, hence the multiplication by 1000 to get milliseconds; for
        // example 90 becomes 90000 ms. A new formatter is made per call, and it formats in the
        // device's default time zone.
        SimpleDateFormat formatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(new Date(timestamp*1000));
    }

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	public static final class ViewHolder {
		public ImageView uface_img;
		public TextView uname_tv;
		public RatingBar score_RB;
		public TextView content_tv;
		public TextView ctime_tv;
	}

}
