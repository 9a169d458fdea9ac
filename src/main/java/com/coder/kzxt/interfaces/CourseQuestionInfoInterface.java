/*
 * Callback pair for a question-list request: requestSuccess receives one page of questions with
 * the page count and type list, and requestError receives the message and code.
 */
package com.coder.kzxt.interfaces;

import com.coder.kzxt.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.HashMap;

/** Told what a question list request brought back. */
public interface CourseQuestionInfoInterface {
	void requestSuccess(ArrayList<QuestionEntity> questionEntities, int totalpage, int isload_more,
			boolean mHasLoadedOnce, ArrayList<HashMap<String, String>> typeList);

	void requestError(String error, String code);
}
