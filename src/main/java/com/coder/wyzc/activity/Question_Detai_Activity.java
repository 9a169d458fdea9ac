package com.coder.wyzc.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.coder.wyzc.model.QuestionDetail;
import com.coder.wyzc.model.QuestionMdl;

/**
 * A question of the course and all-questions lists, opened by its id: the question detail (QuestionDetailActivity)
 * for the question the extras id, ctime and ans_count name.
 */
public class Question_Detai_Activity extends QuestionDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String ctime = getIntent().getStringExtra("ctime");
		getIntent().putExtra("question_model", new QuestionMdl(getIntent().getStringExtra("id"), "", "",
				ctime == null ? "0" : ctime, getIntent().getStringExtra("ans_count"), "", "", 1));
		super.onCreate(savedInstanceState);
	}

	/** The list gave only the id: the title comes with the detail. */
	@Override
	public void requestSuccess(QuestionDetail qDetail) {
		super.requestSuccess(qDetail);
		((TextView) findViewById(R.id.question_detail_title)).setText(qDetail.getTitle());
	}
}
