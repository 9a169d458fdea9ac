/*
 * Binds each QuestionEntity in a list to a row inflated from question_common_item. The row shows
 * the poster's avatar and name, a coloured status badge, the title, up to three attached images,
 * an optional voice bar whose width depends on its duration, the post time and the reply count.
 * getView inflates a row only when no recycled view is passed in. It caches the row's child views
 * in a ViewHolder stored as the view's tag, then fills the row from the entity at that position.
 * The caller supplies both the list and the ImageLoader, and nothing in this class adds to or
 * removes from the list.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coder.kzxt.entity.QuestionEntity;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Course_Question_List_Adapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the caller's list reference, so getCount and getView always see its current
	 * contents; after changing it, call notifyDataSetChanged so the ListView redraws.
	 */
	private ArrayList<QuestionEntity> questionEntities;
	private String isCenter;
	/**
	 * Supplied by the caller and used for both the avatar and every attached image.
	 */
	private ImageLoader imageLoader;

	public Course_Question_List_Adapter(Context context, ArrayList<QuestionEntity> questionEntities, String isCenter,
			ImageLoader imageLoader) {
		this.context = context;
		this.questionEntities = questionEntities;
		this.isCenter = isCenter;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return questionEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return questionEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// children are looked up once. Otherwise the holder stored in the tag is reused, and every
		// branch below must overwrite what the previous item left behind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.question_common_item, null);
			holder.zong_ly = (RelativeLayout) convertView.findViewById(R.id.zong_ly);
			holder.user_head_img = (ImageView) convertView.findViewById(R.id.user_head_img);
			holder.user_name_tx = (TextView) convertView.findViewById(R.id.user_name_tx);
			holder.question_status_tx = (TextView) convertView.findViewById(R.id.question_status_tx);
			holder.question_content_tx = (TextView) convertView.findViewById(R.id.question_content_tx);
			holder.imgs_ly = (LinearLayout) convertView.findViewById(R.id.imgs_ly);
			holder.question_single_img_iv = (ImageView) convertView.findViewById(R.id.question_single_img_iv);
			holder.question_one_img_iv = (ImageView) convertView.findViewById(R.id.question_one_img_iv);
			holder.question_two_img_iv = (ImageView) convertView.findViewById(R.id.question_two_img_iv);
			holder.question_tr_img_iv = (ImageView) convertView.findViewById(R.id.question_tr_img_iv);
			holder.voice_ly = (RelativeLayout) convertView.findViewById(R.id.voice_ly);

			holder.video_question_bj_layout = (RelativeLayout) convertView.findViewById(R.id.video_question_bj_layout);
			holder.video_question_img = (ImageView) convertView.findViewById(R.id.video_question_img);
			holder.video_time_text = (TextView) convertView.findViewById(R.id.video_time_text);
			holder.voice_progress_header = (ProgressBar) convertView.findViewById(R.id.voice_progress_header);
			holder.question_time_tx = (TextView) convertView.findViewById(R.id.question_time_tx);
			holder.question_reply_num_tx = (TextView) convertView.findViewById(R.id.question_reply_num_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position comes from the ListView and must be within 0 to getCount() - 1, or get throws
		// IndexOutOfBoundsException.
		final QuestionEntity questionEntity = questionEntities.get(position);
		String questionId = questionEntity.getQuestionId();
		String courseId = questionEntity.getCourseId();
		String title = questionEntity.getTitle();
		String ctime = questionEntity.getCtime();
		String postNum = questionEntity.getPostNum();
		String isFine = questionEntity.getIsFine();
		String questionStatus = questionEntity.getQuestionStatus();
		String username = questionEntity.getUsername();
		String userface = questionEntity.getUserface();
		String audioUrl = questionEntity.getAudioUrl();
		String audioDuration = questionEntity.getAudioDuration();

		final ArrayList<String> imgs = questionEntity.getImgs();

		imageLoader.displayImage(userface, holder.user_head_img, ImageLoaderOptions.headerOptions);

		holder.user_name_tx.setText(username);

		// Any isFine other than "0" wins and shows the red badge whatever questionStatus says.
		// With isFine "0", status "0" gives the yellow to-be-solved badge and "1" the green
		// resolved one. Any other status leaves the badge as last bound. A null isFine or
		// questionStatus throws NullPointerException.
		if (isFine.equals("0")) {
			if (questionStatus.equals("0")) {
				// mutate() gives this view its own copy of the background state, so changing
				// stroke and fill does not recolour other rows sharing the same drawable. The
				// background must be a GradientDrawable or the cast fails.
				GradientDrawable myGrad = (GradientDrawable) holder.question_status_tx.getBackground().mutate();
				myGrad.setStroke(1, context.getResources().getColor(R.color.font_yellow));
				myGrad.setColor(context.getResources().getColor(R.color.font_yellow));

				holder.question_status_tx.setTextColor(context.getResources().getColor(R.color.white));
				holder.question_status_tx.setText(context.getResources().getString(R.string.to_be_solved));
			} else if (questionStatus.equals("1")) {
				GradientDrawable myGrad = (GradientDrawable) holder.question_status_tx.getBackground().mutate();
				myGrad.setStroke(1, context.getResources().getColor(R.color.font_green));
				myGrad.setColor(context.getResources().getColor(R.color.font_green));

				holder.question_status_tx.setTextColor(context.getResources().getColor(R.color.white));
				holder.question_status_tx.setText(context.getResources().getString(R.string.resolved));
			}
		} else {
			GradientDrawable myGrad = (GradientDrawable) holder.question_status_tx.getBackground().mutate();
			myGrad.setStroke(1, context.getResources().getColor(R.color.font_red));
			myGrad.setColor(context.getResources().getColor(R.color.font_red));

			holder.question_status_tx.setTextColor(context.getResources().getColor(R.color.white));
			holder.question_status_tx.setText(context.getResources().getString(R.string.the_essence_of));
		}

		// imgs must be non-null. Its size picks one of four layouts: the single large image view,
		// the two- or three-image row, or nothing at all.
		int imgSize = imgs.size();
		holder.question_content_tx.setText(title);
		if (imgSize == 0) {
			holder.question_single_img_iv.setVisibility(View.GONE);
			holder.imgs_ly.setVisibility(View.GONE);
		} else if (imgSize == 1) {
			holder.question_single_img_iv.setVisibility(View.VISIBLE);
			holder.imgs_ly.setVisibility(View.GONE);
			imageLoader.displayImage(imgs.get(0), holder.question_single_img_iv, ImageLoaderOptions.posterTemplate9);
		} else if (imgSize == 2) {
			holder.question_single_img_iv.setVisibility(View.GONE);
			holder.imgs_ly.setVisibility(View.VISIBLE);
			holder.question_one_img_iv.setVisibility(View.VISIBLE);
			holder.question_two_img_iv.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the third slot taking up space in the row while
			// showing nothing.
			holder.question_tr_img_iv.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(imgs.get(0), holder.question_one_img_iv, ImageLoaderOptions.posterTemplate9);
			imageLoader.displayImage(imgs.get(1), holder.question_two_img_iv, ImageLoaderOptions.posterTemplate9);
		} else if (imgSize == 3) {
			holder.question_single_img_iv.setVisibility(View.GONE);
			holder.imgs_ly.setVisibility(View.VISIBLE);
			holder.question_one_img_iv.setVisibility(View.VISIBLE);
			holder.question_two_img_iv.setVisibility(View.VISIBLE);
			holder.question_tr_img_iv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imgs.get(0), holder.question_one_img_iv, ImageLoaderOptions.posterTemplate9);
			imageLoader.displayImage(imgs.get(1), holder.question_two_img_iv, ImageLoaderOptions.posterTemplate9);
			imageLoader.displayImage(imgs.get(2), holder.question_tr_img_iv, ImageLoaderOptions.posterTemplate9);
		} else {
			holder.question_single_img_iv.setVisibility(View.GONE);
			holder.imgs_ly.setVisibility(View.VISIBLE);
			holder.question_one_img_iv.setVisibility(View.VISIBLE);
			holder.question_two_img_iv.setVisibility(View.VISIBLE);
			holder.question_tr_img_iv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imgs.get(0), holder.question_one_img_iv, ImageLoaderOptions.posterTemplate9);
			imageLoader.displayImage(imgs.get(1), holder.question_two_img_iv, ImageLoaderOptions.posterTemplate9);
			imageLoader.displayImage(imgs.get(2), holder.question_tr_img_iv, ImageLoaderOptions.posterTemplate9);
		}

		// TextUtils.isEmpty treats both null and "" as no audio, which hides the voice bar.
		if (!TextUtils.isEmpty(audioUrl)) {
			holder.voice_ly.setVisibility(View.VISIBLE);
			// The duration string is shown with a double-quote suffix, so "25" displays as 25".
			holder.video_time_text.setText(audioDuration + "\"");

			// The params object is changed in place. audioDuration must parse as an integer, or
			// Integer.parseInt throws NumberFormatException.
			ViewGroup.LayoutParams layoutParams = holder.video_question_bj_layout.getLayoutParams();
			// Width steps up with duration while the height stays at 30 dip. For example, 25 fails
			// the first test and falls in 11 to 30, giving 120 dip. Values up to 10 get 80, 31 to
			// 50 get 140, and 51 to 60 get 150. Above 60 no branch matches and the width keeps its
			// previous value.
			if (Integer.parseInt(audioDuration) <= 10) {
				layoutParams.width = (int) context.getResources().getDimension(R.dimen.woying_80_dip);
				layoutParams.height = (int) context.getResources().getDimension(R.dimen.woying_30_dip);
			} else if (Integer.parseInt(audioDuration) > 10 && Integer.parseInt(audioDuration) <= 30) {
				layoutParams.width = (int) context.getResources().getDimension(R.dimen.woying_120_dip);
				layoutParams.height = (int) context.getResources().getDimension(R.dimen.woying_30_dip);
			} else if (Integer.parseInt(audioDuration) > 30 && Integer.parseInt(audioDuration) <= 50) {
				layoutParams.width = (int) context.getResources().getDimension(R.dimen.woying_140_dip);
				layoutParams.height = (int) context.getResources().getDimension(R.dimen.woying_30_dip);
			} else if (Integer.parseInt(audioDuration) > 50 && Integer.parseInt(audioDuration) <= 60) {
				layoutParams.width = (int) context.getResources().getDimension(R.dimen.woying_150_dip);
				layoutParams.height = (int) context.getResources().getDimension(R.dimen.woying_30_dip);
			}

		} else {
			holder.voice_ly.setVisibility(View.GONE);
		}

		// ctime goes to DateUtil.getDistanceTime, and its result becomes the time label.
		holder.question_time_tx.setText(DateUtil.getDistanceTime(ctime));
		// The reply count is shown as the raw string from the entity.
		holder.question_reply_num_tx.setText(postNum);

		return convertView;
	}

	/**
	 * Static so it holds no reference to the adapter. It stores the child views looked up when a
	 * row is inflated, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout zong_ly;
		ImageView user_head_img;
		TextView user_name_tx;
		TextView question_status_tx;
		TextView question_content_tx;
		LinearLayout imgs_ly;
		ImageView question_single_img_iv;
		ImageView question_one_img_iv;
		ImageView question_two_img_iv;
		ImageView question_tr_img_iv;
		RelativeLayout voice_ly;

		RelativeLayout video_question_bj_layout;
		ImageView video_question_img;
		TextView video_time_text;
		ProgressBar voice_progress_header;
		TextView question_time_tx;
		TextView question_reply_num_tx;

	}
}
