/*
 * Binds each WorkBean into an item_work_manage row for a list of assignments or exams, and wires
 * the row's buttons. The int type passed to the constructor picks the labels: 0 uses the work
 * strings and any other value uses the examination strings. Preview opens TestPageActivity, while
 * the modify and score buttons open LookingForwardActivity with a tip text from the shared
 * PublicUtils. Publishing and answer release each run as an AsyncTask on Constants.exec. Each task
 * sends one request built from the PublicUtils credentials, shows a loading dialog while it runs,
 * then shows a toast with the outcome.
 */
package com.coder.kzxt.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.kzxt.activity.LookingForwardActivity;
import com.coder.kzxt.activity.TestPageActivity;
import com.coder.kzxt.entity.BaseResult;
import com.coder.kzxt.entity.WorkBean;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DateUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.kzxt.views.MyPublicDialog;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkManageAdapter extends HolderBaseAdapter<WorkBean>
{

	/**
	 * Used to inflate rows, read string resources, build dialogs and toasts, and start activities
	 * from the click listeners.
	 */
	private Context mContext;
	private PublicUtils pu;
	/**
	 * 0 selects the work labels (publish_work, check_work); any other value selects the
	 * examination labels.
	 */
	private int type;

	/**
	 * The list is stored by reference in the inherited data field, not copied, so the caller and
	 * this adapter share it.
	 */
	public WorkManageAdapter(Context mContext, List<WorkBean> workBeanList, int type)
	{
		this.mContext = mContext;
		data = workBeanList;
		this.type = type;
		// One PublicUtils instance serves every row and task, for credentials, the device id and
		// the tip texts.
		pu = new PublicUtils(mContext);
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position)
	{
		// All lookups and listeners below run again on every bind, so a reused row gets new
		// listeners bound to the current bean; setOnClickListener replaces the old ones.
		final ViewHolder mViewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_work_manage);
		TextView work_name = mViewHolder.findViewById(R.id.work_name);
		TextView work_score = mViewHolder.findViewById(R.id.work_score);
		TextView work_time = mViewHolder.findViewById(R.id.work_time);
		TextView start_time = mViewHolder.findViewById(R.id.start_time);
		TextView finish_time = mViewHolder.findViewById(R.id.finish_time);
		TextView public_item_text = mViewHolder.findViewById(R.id.public_item_text);
		LinearLayout preview_work = mViewHolder.findViewById(R.id.preview_work);
		TextView modify_work = mViewHolder.findViewById(R.id.modify_work);
		TextView look_scores = mViewHolder.findViewById(R.id.look_scores);
		TextView public_answer = mViewHolder.findViewById(R.id.public_answer);
		RelativeLayout public_answer_ry = mViewHolder.findViewById(R.id.public_answer_ry);
		LinearLayout three_bottom_ly = mViewHolder.findViewById(R.id.three_bottom_ly);
		RelativeLayout public_item = mViewHolder.findViewById(R.id.public_item);

		// Final so the anonymous listeners can capture the bean of this position.
		final WorkBean bean = data.get(position);

		work_name.setText(bean.getTitle());
		// For example, an item count of "5" and a score of "100.0" give "5 题目 100.0 分".
		work_score.setText(bean.getItemCount() + " 题目 " + bean.getScore() + " 分");
		work_time.setText(bean.getLimitedTime() + " 小时");
		// Long.valueOf parses the stored time string before formatting; a non-numeric value throws
		// NumberFormatException and the bind fails.
		start_time.setText("开始: " + DateUtil.getDateSecond(Long.valueOf(bean.getStartTime())));
		finish_time.setText("结束: " + DateUtil.getDateSecond(Long.valueOf(bean.getEndTime())));

		// A release value of "0" shows only the publish button; any other value shows the
		// three-button bar. Each branch sets both visibilities because a recycled row may still
		// carry the other state.
		if (bean.getRelease().equals("0"))
		{
			public_item.setVisibility(View.VISIBLE);
			three_bottom_ly.setVisibility(View.GONE);
		}
		else
		{
			three_bottom_ly.setVisibility(View.VISIBLE);
			public_item.setVisibility(View.GONE);
			// The value is trimmed first, so " 1" also hides the publish-answer row; any other
			// value shows it.
			if (bean.getShow().trim().equals("1"))
			{
				public_answer_ry.setVisibility(View.GONE);
			}
			else
			{
				public_answer_ry.setVisibility(View.VISIBLE);
			}
		}

		if (type == 0)
		{
			// A perfect value of "1" selects the publish_working label; any other value selects
			// publish_work.
			if (bean.getPerfect().equals("1"))
			{
				public_item_text.setText(mContext.getResources().getString(R.string.publish_working));
			}
			else
			{
				public_item_text.setText(mContext.getResources().getString(R.string.publish_work));
			}
			modify_work.setText(mContext.getResources().getString(R.string.check_work));
		}
		else
		{
			if (bean.getPerfect().equals("1"))
			{
				public_item_text.setText(mContext.getResources().getString(R.string.publish_examinationing));
			}
			else
			{
				public_item_text.setText(mContext.getResources().getString(R.string.publish_examination));
			}
			modify_work.setText(mContext.getResources().getString(R.string.check_examination));
		}

		//预览
		preview_work.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// These are string comparisons, so only an item count of exactly "0" or a score of
				// exactly "0.0" blocks the preview with the not_perfect toast.
				if (bean.getItemCount().equals("0") || bean.getScore().equals("0.0"))
				{
					PublicUtils.makeToast(mContext, mContext.getResources().getString(R.string.not_perfect));
				}
				else
				{
					Intent intent = new Intent(mContext, TestPageActivity.class);
					// The test id travels under the key resultId, and showType "preview" tells
					// TestPageActivity which mode to open in.
					intent.putExtra("resultId", bean.getTestId());
					intent.putExtra("showType", "preview");
					intent.putExtra("limitedTime", bean.getLimitedTime());
					intent.putExtra("publicCourse", bean.getPublicCourse());
					mContext.startActivity(intent);
				}
			}
		});

		//发布
		public_item.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// When perfect is "1", no request is sent; a dialog with examination_complete
				// appears, and its right button only closes it.
				if (bean.getPerfect().equals("1"))
				{
					final CustomNewDialog customDialog = new CustomNewDialog(mContext);
					customDialog.setMessage(mContext.getResources().getString(R.string.examination_complete));
					customDialog.show();
					customDialog.setRightClick(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							customDialog.cancel();
						}
					});
				}
				else
				{

					// In every other case the publish request starts with the bean's id, test id
					// and publicCourse value, on the Constants.exec executor.
					new PublishClassTestAction(bean.getId(), bean.getTestId(),bean.getPublicCourse()).executeOnExecutor(Constants.exec);
				}
			}
		});

		//公布答案
		public_answer.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Sends only the bean id and publicCourse; this request carries no test id.
				new PublicAnswerAsyncTask(bean.getId(), bean.getPublicCourse()).executeOnExecutor(Constants.exec);
			}
		});

		modify_work.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Opens a placeholder screen with a tip text instead of an edit screen;
				// look_scores below does the same with a different tip.
				Intent in = new Intent(mContext, LookingForwardActivity.class);
				in.putExtra("Looking_forward_string", pu.getProcessWorkExoectTip());
				mContext.startActivity(in);
			}
		});

		look_scores.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent in = new Intent(mContext, LookingForwardActivity.class);
				in.putExtra("Looking_forward_string", pu.getLookScoreExoectTip());
				mContext.startActivity(in);
			}
		});

		return mViewHolder;
	}

	// 发布作业
	private class PublishClassTestAction extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Created in onProgressUpdate and closed in onPostExecute.
		 */
		Dialog asydialog;
		/**
		 * Kept as a field so onPostExecute can show the server message when the code is not 1000.
		 */
		BaseResult beanResult;
		private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		/**
		 * isCenter is sent as the publicCourse query parameter.
		 */
		private String id, testId, isCenter;

		public PublishClassTestAction(String id, String testId, String isCenter)
		{
			this.id = id;
			this.testId = testId;
			this.isCenter = isCenter;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Posts to onProgressUpdate on the UI thread so the loading dialog can appear; the
			// value 1 is not read.
			publishProgress(1);
			CCM_File_down_up cfd = new CCM_File_down_up();
			// The call runs inside doInBackground, so the request stays off the UI thread. Every
			// parameter, including the first, is appended with "&", so the query starts with "?&".
			String jsonStrDes = cfd.read_Json_NoThread(Constants.BASE_URL + "publishClassTestAction?" + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&id=" + id + "&testId=" + testId + "&deviceId=" + pu.getImeiNum() + "&publicCourse=" + isCenter);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Code 1000 is the only value treated as success; any other code makes onPostExecute
			// show the message from beanResult.
			if (beanResult.getCode() == 1000)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// A new dialog is built on each progress update; doInBackground posts exactly one.
			asydialog = MyPublicDialog.createLoadingDialog(mContext);
			asydialog.show();

		};

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// The check covers a dialog that was never created or is no longer showing.
			if (asydialog != null && asydialog.isShowing())
			{
				asydialog.cancel();
			}

			if (result)
			{
				// On success the toast shows the fixed publish_success text; on failure it shows
				// the message the server returned.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.publish_success), 0).show();
			}
			else
			{
				Toast.makeText(mContext, beanResult.getMsg(), 0).show();
			}

		}

	}

	// 作业公布答案
	private class PublicAnswerAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Created in onProgressUpdate and closed in onPostExecute, as in PublishClassTestAction.
		 */
		Dialog asydialog;
		BaseResult beanResult;
		private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		/**
		 * isCenter is sent as the publicCourse query parameter.
		 */
		private String id, isCenter;

		public PublicAnswerAsyncTask(String id, String isCenter)
		{
			this.id = id;
			this.isCenter = isCenter;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Posts to onProgressUpdate so the loading dialog appears on the UI thread.
			publishProgress(1);
			CCM_File_down_up cfd = new CCM_File_down_up();
			// Same request shape as the publish task, sent to courseTestShowAction without a
			// testId parameter.
			String jsonStrDes = cfd.read_Json_NoThread(Constants.BASE_URL + "courseTestShowAction?" + "&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&id=" + id + "&deviceId=" + pu.getImeiNum() + "&publicCourse=" + isCenter);
			beanResult = PublicUtils.getJsonString(jsonStrDes);
			// Only code 1000 counts as success.
			if (beanResult.getCode() == 1000)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			asydialog = MyPublicDialog.createLoadingDialog(mContext);
			asydialog.show();

		};

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// Closes the loading dialog whether or not the request succeeded.
			if (asydialog != null && asydialog.isShowing())
			{
				asydialog.cancel();
			}

			if (result)
			{
				// On success the toast shows publish_result_success; otherwise it shows the server
				// message from beanResult.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.publish_result_success), 0).show();
			}
			else
			{
				Toast.makeText(mContext, beanResult.getMsg(), 0).show();
			}

		}

	}
}
