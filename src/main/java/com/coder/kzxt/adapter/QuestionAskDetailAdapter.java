/*
 * Shows the replies to a question as a list whose rows use one of four layouts: text or image,
 * crossed with whether the poster's uid matches the id given to setQuestionUid. getItemViewType
 * makes that choice, dynamicCreateView inflates the matching layout, and getView fills in the
 * avatar plus either the text or the first image. addData appends to or inserts into the list
 * passed in and redraws the list straight away.
 */
package com.coder.kzxt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.kzxt.entity.AnswerInfo;
import com.coder.kzxt.utils.ImageLoaderOptions;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class QuestionAskDetailAdapter extends BaseAdapter {
	private static String TAG = QuestionAskDetailAdapter.class.getSimpleName();
	private static final int TYPE_TEXT_ASK = 0;
	private static final int TYPE_TEXT_QUESTION = 1;
	private static final int TYPE_IMAGE_ASK = 2;
	private static final int TYPE_IMAGE_QUESTION = 3;
	private static final int ITEMCOUNT = 11;
	private List<AnswerInfo> data = null;
	private LayoutInflater inflater;
	private PublicUtils pu;
	private String questionUid;

	public QuestionAskDetailAdapter(Context context,
			List<AnswerInfo> messages) {
		this.data = messages;
		this.inflater = LayoutInflater.from(context);
		pu = new PublicUtils(context);

		// Set to a non-null value so the equals calls in getItemViewType cannot fail before
		// setQuestionUid is called.
		questionUid = "";
	}

	/**
	 * The layout for a row is chosen from this id only when the row is drawn, so rows already on
	 * screen keep their old layout until the list redraws them.
	 */
	public void setQuestionUid(String questionUid){
		this.questionUid = questionUid;
	}
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		AnswerInfo entity = data.get(position);

		// The outer test picks text when the image list is empty and image otherwise; the inner
		// test then picks the question variant when the uid equals questionUid. Example: a row
		// with one image from the question's author gives TYPE_IMAGE_QUESTION (3). getImgs must
		// return a list here.
		return entity.getImgs().size() == 0 ? questionUid.equals(entity.getUid()) ? TYPE_TEXT_QUESTION
				: TYPE_TEXT_ASK
				: questionUid.equals(entity.getUid()) ? TYPE_IMAGE_QUESTION
						: TYPE_IMAGE_ASK;

	}

	/**
	 * Both overloads change the caller's list, because the adapter holds it directly, and then
	 * redraw. The index overload throws IndexOutOfBoundsException when position is outside 0 to
	 * size.
	 */
	public void addData(AnswerInfo entity) {
		data.add(entity);
		notifyDataSetChanged();
	}
	public void addData(int position,AnswerInfo entity) {
		data.add(position, entity);
		notifyDataSetChanged();
	}
	private View dynamicCreateView(int position) {
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case TYPE_TEXT_ASK:
			view = inflater.inflate(R.layout.item_question_ask_text_ask, null);

			break;
		case TYPE_TEXT_QUESTION:
			view = inflater.inflate(R.layout.item_question_ask_text_question,
					null);
			break;
		case TYPE_IMAGE_ASK:
			view = inflater.inflate(R.layout.item_question_ask_img_ask, null);
			break;
		case TYPE_IMAGE_QUESTION:
			view = inflater.inflate(R.layout.item_question_ask_img_question,
					null);

			break;
		default:
			view = inflater.inflate(R.layout.item_question_ask_text_ask, null);
		}
		return view;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerInfo entity = data.get(position);
		View view = null;

		// Builds a new row from the layout for this position's type on every call, so each holder
		// field is looked up afresh.
		view = dynamicCreateView(position);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.header = (ImageView) view.findViewById(R.id.header);
		// Only content or picture is looked up, matching the layout type; the same image-list
		// check below then uses only the field that was set.
		if (entity.getImgs().size() == 0) {
			viewHolder.content = (TextView) view.findViewById(R.id.content);
		} else {
			viewHolder.picture = (ImageView) view.findViewById(R.id.picture);
		}

		ImageLoader
				.getInstance()
				.displayImage(entity.getUserface(), viewHolder.header,
						ImageLoaderOptions.headerOptions);
		if (entity.getImgs().size() == 0) {
			viewHolder.content.setText(entity.getContent());
		} else {
			// 图片不为空时处理
			// 判断存在文件nerwork or Host
			if (entity.getImgs().get(0).startsWith("http")) {
				ImageLoader.getInstance().displayImage(entity.getImgs().get(0),
						viewHolder.picture, ImageLoaderOptions.topicSquare);

			} else {
				Log.d("TAG", "file://" + entity.getImgs().get(0));
				ImageLoader.getInstance().displayImage(
						"file://" + entity.getImgs().get(0), viewHolder.picture);
			}
		}

		return view;
	}

	/**
	 * Holds a row's views for one getView call; it is not stored on the view as a tag.
	 */
	static class ViewHolder {
		public TextView content;// 答案正文
		public ImageView picture;// 答案图片
		public ImageView header;
	}
}
