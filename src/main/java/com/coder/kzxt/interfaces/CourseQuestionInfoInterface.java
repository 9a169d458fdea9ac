package com.coder.kzxt.interfaces;

import com.coder.kzxt.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.HashMap;

/** What Course_Question_Task hands back: a page of questions (and, for my questions, the question types). */
public interface CourseQuestionInfoInterface {
	void requestSuccess(ArrayList<QuestionEntity> entities, int totalpage, int isload_more, boolean mHasLoadedOnce,
			ArrayList<HashMap<String, String>> typeList);

	void requestError(String msg, String code);
}
