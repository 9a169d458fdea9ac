package com.coder.kzxt.interfaces;

import com.coder.kzxt.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.HashMap;

/** What a course's question list task hands back to the screen that asked. */
public interface CourseQuestionInfoInterface {
	void requestSuccess(ArrayList<QuestionEntity> qEntities, int requestTotalpage, int isload_moren, boolean requestSuccess,
			ArrayList<HashMap<String, String>> typeHashMaps);

	void requestError(String msg, String code);
}
