/*
 * Asks the server for the question types and then builds one tab per type. Each tab's page is a
 * My_Question_Fragment for that type. The list request runs through Course_Question_Task, which
 * reports back through the two interface callbacks below. On failure a retry panel is shown, or
 * the re-login dialog for codes 2001 and 2004, and its button hides the panel and sends the same
 * request again.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.coder.kzxt.asyntask.utils.Course_Question_Task;
import com.coder.kzxt.entity.QuestionEntity;
import com.coder.kzxt.fragment.My_Question_Fragment;
import com.coder.kzxt.interfaces.CourseQuestionInfoInterface;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/** My questions: one page per question type the server names, each the user's questions of that type. */
public class My_Question_Activity extends TabPagerActivity implements CourseQuestionInfoInterface {
	/**
	 * This stays "0" here; it is sent with the type request and passed on to every page.
	 */
	private String isCenter = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getResources().getString(R.string.my_ask));
		findViewById(R.id.load_fail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.load_fail_layout).setVisibility(View.GONE);
				loadTypes();
			}
		});
		loadTypes();
	}

	private void loadTypes() {
		// The task is run with "1" as its only parameter, and this activity serves both as the
		// context and as the callback target.
		new Course_Question_Task(this, this, "My_Question_Activity", "", isCenter).executeOnExecutor(Constants.exec, "1");
	}

	@Override
	public void requestSuccess(ArrayList<QuestionEntity> entities, int totalpage, int isload_more, boolean mHasLoadedOnce,
			ArrayList<HashMap<String, String>> typeList) {
		// The titles and the pages are indexed alike. For example, two type entries give two tabs,
		// each titled by its name and loaded by its type. An empty typeList gives zero tabs.
		String[] titles = new String[typeList.size()];
		Fragment[] pages = new Fragment[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			titles[i] = typeList.get(i).get("name");
			pages[i] = My_Question_Fragment.newInstance(typeList.get(i).get("type"), isCenter);
		}
		setupTabs(titles, pages);
	}

	@Override
	public void requestError(String msg, String code) {
		// Either of these codes opens the re-login dialog instead of the retry panel.
		if ("2001".equals(code) || "2004".equals(code)) {
			DialogUtil.restartLogin(this);
		} else {
			findViewById(R.id.load_fail_layout).setVisibility(View.VISIBLE);
		}
	}
}
