/*
 * Submits a question about a course tree as a POST carrying the user's id and OAuth token pair.
 * The outcome is reported through a CreateQuestionListener, which callers set with
 * setCreateQuestionListener before calling getSubmitQuestion. A reply reaches the listener's
 * success method with the server's code and message; a failed request reaches
 * submitQuestionFailure.
 */
package com.coder.wyzc.db;

import android.content.Context;

import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 提交问题的model
 * 
 */

public class CreateQuestionDao {

	private PublicUtils pu;

	private CreateQuestionListener createQuestionListener;

	public CreateQuestionListener getCreateQuestionListener() {
		return createQuestionListener;
	}

	public void setCreateQuestionListener(
			CreateQuestionListener createQuestionListener) {
		this.createQuestionListener = createQuestionListener;
	}

	public CreateQuestionDao(Context mContext) {
		pu = new PublicUtils(mContext);
	}

	/**
	 * submitQuestionSuccess receives the reply's code and msg values; submitQuestionFailure is
	 * called when the HTTP request itself fails.
	 */
	public interface CreateQuestionListener {

		public void submitQuestionSuccess(int codeNum, String msg);

		public void submitQuestionFailure();
	}

	public void getSubmitQuestion(String treeid, String title, String count_sup,
			String ask_uid, String score) {

		RequestParams params = new RequestParams();
		params.put("c", "subQuestion");
		params.put("mid", pu.getUid() + "");
		params.put("oauth_token", pu.getOauth_token());
		params.put("oauth_token_secret", pu.getOauth_token_secret());

		params.put("treeid", treeid);
		params.put("title", title);
		params.put("count_sup", count_sup);
		params.put("ask_uid", ask_uid);
		params.put("score", score);
		params.put("deviceId", pu.getImeiNum());

		String url = "http://www.courses.example/index.php?a=game&m=Mobile";
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int i, JSONObject response) {

				super.onSuccess(i, response);

				System.out.println("提交问题：" + response.toString());

				// If code is missing, the listener still gets a success call with status 0 and a
				// null message. If only msg is missing, status holds the real code and message
				// stays null.
				int status = 0;
				String message = null;

				try {
					status = response.getInt("code");
					message = response.getString("msg");
				} catch (Exception e) {

					e.printStackTrace();
				}

				createQuestionListener.submitQuestionSuccess(status, message);

			};

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				createQuestionListener.submitQuestionFailure();
			};
		});
	}
}
