/*
 * Reads the question from the static list DownloadData.collectionList, which must be filled before
 * this screen starts. It writes the stem with its score, one text view per choice, the joined
 * answers and the analysis. A null list or a position past its end closes the screen at once.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.entity.QuestionChoicesContent;
import com.coder.kzxt.entity.QuestionContent;
import com.coder.kzxt.utils.DownloadData;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/** A collected test question (DownloadData.collectionList at questionPostion): its stem, choices, answer and analysis. */
public class My_Collection_Activity_Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_info);
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.collection_info));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Defaults to 0 when no position is passed.
		int position = getIntent().getIntExtra("questionPostion", 0);
		if (DownloadData.collectionList == null || position >= DownloadData.collectionList.size()) {
			finish();
			return;
		}
		// The stem shows the score in brackets before the joined text; for example, score 5 with
		// parts "What" and " is X?" gives (5分) What is X?.
		QuestionContent q = DownloadData.collectionList.get(position);
		((TextView) findViewById(R.id.info_stem)).setText("(" + q.getScore() + "分) " + join(q.getQuestionList()));
		LinearLayout choices = (LinearLayout) findViewById(R.id.info_choices);
		if (q.getChoicesList() != null) {
			for (QuestionChoicesContent c : q.getChoicesList()) {
				TextView t = new TextView(this);
				// Choices are added in list order, each as its key, a dot and its joined text,
				// such as "A. text".
				t.setText(c.getKey() + ". " + join(c.getArrayList()));
				choices.addView(t);
			}
		}
		((TextView) findViewById(R.id.info_answer)).setText(getResources().getString(R.string.answer_key)
				+ TextUtils.join(",", q.getAnswers()));
		((TextView) findViewById(R.id.info_analysis)).setText(getResources().getString(R.string.analysis) + join(q.getAnalysisList()));
	}

	/** The text parts of a stem, choice or analysis, one after the other. */
	private static String join(ArrayList<HashMap<String, String>> parts) {
		StringBuilder b = new StringBuilder();
		if (parts != null) {
			for (HashMap<String, String> p : parts) {
				// Parts are appended as they are, with no separator, and a part without a content
				// key appends the text null.
				b.append(p.get("content"));
			}
		}
		// Trimmed once at the end, so spaces between parts stay.
		return b.toString().trim();
	}
}
