/*
 * Fills a question list: each row shows the asker's avatar, name, a formatted post date, the
 * question title and a label with the answer count. Avatars load through the shared Universal
 * Image Loader singleton with rounded corners. The adapter keeps the caller's list, and addItem
 * appends pages of results to that same list.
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
import com.coder.wyzc.model.QuestionMdl;
import com.coder.kzxt.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 问答interface列表适配器
 * 
 */
public class QuestionAnswerAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuestionMdl> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public QuestionAnswerAdapter(Context context, List<QuestionMdl> list) {
		this.mContext = context;
		this.list = list;
		// All three placeholder cases use the default head image. Images are cached in memory and
		// on disc and decoded as RGB_565, two bytes per pixel against four for ARGB_8888.
		// IN_SAMPLE_INT downscales by an integer factor, and corners are rounded with radius 10.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_bg)
				.showImageForEmptyUri(R.drawable.default_head_bg)
				.showImageOnFail(R.drawable.default_head_bg).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// The singleton must already be set up with a configuration; Universal Image Loader throws
		// IllegalStateException from displayImage otherwise.
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Mutates the shared list without notifying, so the caller must call notifyDataSetChanged for
	 * the new rows to appear.
	 */
	public void addItem(List<QuestionMdl> tempList) {

		list.addAll(tempList);

	}

	/**
	 * Positions at or past the end return null. With 5 items, pos 5 gives null, while a negative
	 * pos still reaches list.get and throws.
	 */
	public QuestionMdl getQuestionMdl(int pos) {
		if (list.size() <= pos) {
			return null;
		}
		return list.get(pos);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of a NullPointerException.
		return list != null ? list.size() : 0;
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
			convertView = View.inflate(mContext,
					R.layout.question_answer_listview_item, null);
			holder.headerImg = (ImageView) convertView
					.findViewById(R.id.question_answer_user_header);
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.question_answer_username);
			holder.releaseDateTv = (TextView) convertView
					.findViewById(R.id.question_answer_date);
			holder.questionTv = (TextView) convertView
					.findViewById(R.id.question_answer_content_tv);
			holder.alreadyAnswerTv = (TextView) convertView
					.findViewById(R.id.already_answer_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QuestionMdl question = list.get(position);
		// On OutOfMemoryError both image caches are emptied and the row is still bound; the avatar
		// is left unset for this pass.
		try {
			imageLoader.displayImage(question.getUserface().trim(),
					holder.headerImg, options);
		} catch (OutOfMemoryError e) {

			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();

			e.printStackTrace();
		}

		holder.userNameTv.setText(question.getUsername().trim());
		// ctime must be a numeric string once trimmed; anything else throws NumberFormatException
		// from Long.valueOf.
		long ctime = Long.valueOf(question.getCtime().trim());
		holder.releaseDateTv.setText(DateUtil.getDateString(ctime));
		holder.questionTv.setText(question.getTitle().trim());

		// The trimmed count is wrapped in parentheses after the fixed label, so " 3 " becomes
		// "(3)".
		holder.alreadyAnswerTv.setText("已回答(" + question.getAns_countt().trim()
				+ ")");

		return convertView;

	}

	class ViewHolder {
		private ImageView headerImg;
		private TextView userNameTv;
		private TextView releaseDateTv;
		private TextView questionTv;
		private TextView alreadyAnswerTv;

	}

}
