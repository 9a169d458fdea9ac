/*
 * Lists topic items, each row showing a picture, title, summary and time text from a DataMdl. The
 * list is a static field that the constructor never sets, so it must be assigned from outside, and
 * the adapter reports no rows while it is null. Picture URLs are built by joining a fixed upload
 * path with each item's pic name, then loaded through the Universal Image Loader singleton.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.DataMdl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 专题interface列表适配器
 * 
 */

public class SopsyDataAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static and assigned from outside, so all instances share one list; getCount guards against
	 * it still being null.
	 */
	public static List<DataMdl> list;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SopsyDataAdapter(Context context) {
		this.context = context;

		// Uses the topic default image for stub, empty URI and failure, with no rounded displayer,
		// unlike the question adapters.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.sopsy_data_listitem_default)
				.showImageForEmptyUri(R.drawable.sopsy_data_listitem_default)
				.showImageOnFail(R.drawable.sopsy_data_listitem_default)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// Null or empty both give 0. For a non-empty list the result equals size().
		return list != null && list.size() > 0 ? list.size() : 0;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.sopsy_data_listview_item, null);

			holder.img = (ImageView) convertView
					.findViewById(R.id.sopsy_data_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.sopsy_data_title_tv);
			// A selected TextView is what marquee ellipsizing needs to scroll, if the layout
			// enables it.
			holder.title.setSelected(true);
			holder.content = (TextView) convertView
					.findViewById(R.id.sopsy_data_content_tv);
			holder.time = (TextView) convertView
					.findViewById(R.id.sopsy_data_time_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DataMdl dataMdl = list.get(position);

		String pic = dataMdl.getPic();
		String title = dataMdl.getTitle();
		String content = dataMdl.getInfo();
		String time = dataMdl.getCtime();

		try {
			// The URL is plain concatenation, so a null pic yields a path ending in "null" and the
			// failure image is shown.
			imageLoader.displayImage("http://www.media-site.example/data/uploads/" + pic, holder.img,
					options);

		} catch (OutOfMemoryError e) {

			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();

			e.printStackTrace();
		}

		holder.title.setText(title);
		holder.content.setText(content);
		// ctime is shown as the raw string, not formatted through DateUtil as in the question
		// adapters.
		holder.time.setText(time);

		return convertView;
	}

	public final class ViewHolder {
		public ImageView img;// 专题图片
		public TextView title;// 专题标题
		public TextView content;// 专题主要内容
		public TextView time;// 上架时间
	}

}
