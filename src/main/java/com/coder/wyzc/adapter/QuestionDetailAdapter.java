/*
 * Fills the reply list under a question: each row shows the replier's avatar and name, a formatted
 * time and the reply body rendered as HTML in a WebView. A marker image appears only on replies
 * whose good flag is "1". Avatars load through the Universal Image Loader singleton, as in the
 * question list, and each WebView is configured once when its row is inflated.
 */
package com.coder.wyzc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.wyzc.activity.R;
import com.coder.wyzc.model.Answer;
import com.coder.kzxt.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 问答详情回复适配器
 */
public class QuestionDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<Answer> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	public QuestionDetailAdapter(Context context, List<Answer> list) {
		this.mContext = context;
		this.list = list;
		// Same image options as the question list: default head image for stub, empty URI and
		// failure, RGB_565 decoding, memory and disc caching and a rounded displayer of radius 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_bg)
				.showImageForEmptyUri(R.drawable.default_head_bg)
				.showImageOnFail(R.drawable.default_head_bg)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(10)).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.question_reply_listview_item, null);
			holder.replyerHeader = (ImageView) convertView
					.findViewById(R.id.question_reply_author_header);
			holder.bestReplyImg = (ImageView) convertView
					.findViewById(R.id.question_reply_best);
			holder.replyerName = (TextView) convertView
					.findViewById(R.id.question_reply_author_name);
			holder.replyTime = (TextView) convertView
					.findViewById(R.id.question_reply_time);
			holder.replayWebview = (WebView) convertView
					.findViewById(R.id.question_reply_webview);
			// These settings are applied only when the row is first inflated; recycled rows keep
			// them. Font size 15 applies to text the HTML leaves unsized.
			holder.replayWebview.getSettings().setJavaScriptEnabled(false);
			holder.replayWebview.getSettings().setSupportZoom(false);
			holder.replayWebview.getSettings().setBuiltInZoomControls(true);
			holder.replayWebview.getSettings().setDefaultFontSize(15);
			// As an ARGB int, 0x000000 has alpha 0, so the WebView background is fully
			// transparent.
			holder.replayWebview.setBackgroundColor(0x000000);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Answer answer = list.get(position);
		// An OutOfMemoryError while starting the avatar load empties both caches and lets the rest
		// of the row bind.
		try {
			imageLoader.displayImage(answer.getUserface().trim(),
					holder.replyerHeader, options);
		} catch (OutOfMemoryError e) {

			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();

			e.printStackTrace();
		}

		holder.replyerName.setText(answer.getUsername().trim());
		// getCount holds the reply's HTML markup. It is reloaded on every bind, replacing whatever
		// a recycled row last showed, with no base or history URL.
		holder.replayWebview.loadDataWithBaseURL(null, answer.getCount(),
				"text/html", "utf-8", null);

		// ctime is parsed the same way as in the question list; a non-numeric value throws
		// NumberFormatException.
		long ctime = Long.valueOf(answer.getCtime().trim());
		holder.replyTime.setText(DateUtil.getDateString(ctime));
		// INVISIBLE rather than GONE keeps the marker's space, so name and time sit in the same
		// place on every row. A null good value would throw here.
		if (answer.getGood().equals("1")) {
			holder.bestReplyImg.setVisibility(View.VISIBLE);
		} else {
			holder.bestReplyImg.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {

		private ImageView replyerHeader;
		private ImageView bestReplyImg;
		private TextView replyerName;
		private TextView replyTime;
		private WebView replayWebview;

	}

}
