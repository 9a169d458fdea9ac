/*
 * Reads the course's treeid from the parent activity's intent when hosted by one, otherwise from
 * its own, then asks CourseEvaluationDao for the comments and waits for the CourseEvaluationImp
 * callbacks. Comments travel through static lists: the success callback points
 * CourseEvaluationAdapter.list at CourseEvaluationDao.list before refreshing. Sending posts the
 * text and a whole-star score with HttpUtil. On code 1000 it clears the box and reloads the
 * comments.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.coder.kzxt.utils.HttpUtil;
import com.coder.wyzc.adapter.CourseEvaluationAdapter;
import com.coder.wyzc.db.CourseEvaluationDao;
import com.coder.wyzc.implement.CourseEvaluationImp;
import com.coder.wyzc.model.BoutiqueCourseMdl;
import com.coder.wyzc.model.FreeCourseMdl;
import com.coder.wyzc.utils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * The comments page of a course's detail (a page of CourseDetailActivity): the course's comments from the server
 * (getTreeComment), and a signed-in user's own comment with its stars, posted (addTreeComment) and then listed.
 * The course is the one the detail was opened with (tag 1 "boutique", tag 3 "free", tag 4 "treeid").
 */
public class CourseEvaluateActivity extends Activity implements CourseEvaluationImp {
	private PublicUtils pu;
	private String treeid;
	private CourseEvaluationDao dao;
	private CourseEvaluationAdapter adapter;
	private ListView listView;
	private TextView noInfo;
	private EditText content;
	private RatingBar score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_course_evaluate);
		pu = new PublicUtils(this);
		// When hosted by a parent activity, the extras are read from the parent's intent.
		Intent in = getParent() != null ? getParent().getIntent() : getIntent();
		int tag = in.getIntExtra("tag", 0);
		// Any tag other than 1 or 3, including the default 0 when the extra is absent, falls back
		// to the treeid string extra.
		if (tag == 1) {
			treeid = ((BoutiqueCourseMdl) in.getSerializableExtra("boutique")).getTree_id();
		} else if (tag == 3) {
			treeid = String.valueOf(((FreeCourseMdl) in.getSerializableExtra("free")).getTreeid());
		} else {
			treeid = in.getStringExtra("treeid");
		}
		listView = (ListView) findViewById(R.id.w_evaluate_list);
		noInfo = (TextView) findViewById(R.id.w_evaluate_none);
		content = (EditText) findViewById(R.id.w_evaluate_content);
		score = (RatingBar) findViewById(R.id.w_evaluate_score);
		adapter = new CourseEvaluationAdapter(this);
		// Resets the shared static list so an earlier course's comments do not show before this
		// load completes.
		CourseEvaluationAdapter.list = null;
		listView.setAdapter(adapter);
		((Button) findViewById(R.id.w_evaluate_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		dao = new CourseEvaluationDao(this);
		// The dao reports back through this field, so it must be set before getTreeComment is
		// called.
		dao.courseEvaluationImp = this;
		dao.getTreeComment(treeid);
	}

	private void send() {
		String text = content.getText().toString().trim();
		// Both the login flag value "empty" and a blank value mean the user is not signed in.
		if (pu.getIsLogin().equals("empty") || pu.getIsLogin().equals("")) {
			PublicUtils.showToast(this, "请先登录", 0);
			return;
		}
		if (TextUtils.isEmpty(text)) {
			PublicUtils.showToast(this, "请输入评论内容", 0);
			return;
		}
		RequestParams p = new RequestParams();
		p.put("c", "addTreeComment");
		p.put("mid", String.valueOf(pu.getUid()));
		p.put("oauth_token", pu.getOauth_token());
		p.put("oauth_token_secret", pu.getOauth_token_secret());
		p.put("treeid", treeid);
		p.put("content", text);
		// The rating is truncated to whole stars, so 3.5 is sent as 3.
		p.put("score", String.valueOf((int) score.getRating()));
		p.put("deviceId", pu.getImeiNum());
		HttpUtil.post("http://www.courses.example/index.php?a=game&m=Mobile", p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject o = new JSONObject(response);
					// Only code 1000 clears the box and reloads the list; the server's msg is
					// shown either way.
					if (o.getString("code").equals("1000")) {
						content.setText("");
						dao.getTreeComment(treeid);
					}
					PublicUtils.showToast(CourseEvaluateActivity.this, o.getString("msg"), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String s) {
				PublicUtils.showToast(CourseEvaluateActivity.this, "网络连接超时", 0);
			}
		});
	}

	@Override
	public void requestCourseEvaluationSuccess() {
		// Points the adapter's static list at the dao's, then shows the empty note when no
		// comments came back.
		CourseEvaluationAdapter.list = CourseEvaluationDao.list;
		adapter.notifyDataSetChanged();
		noInfo.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void requestCourseEvaluationFailure() {
		PublicUtils.showToast(this, "网络连接超时", 0);
	}
}
