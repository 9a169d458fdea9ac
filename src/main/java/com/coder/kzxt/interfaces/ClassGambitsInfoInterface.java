package com.coder.kzxt.interfaces;

import com.coder.kzxt.entity.GambitEntity;
import com.coder.kzxt.entity.MyClass;

import java.util.ArrayList;
import java.util.HashMap;

/** What ClassGambitsTask hands back: a page of topics, or the error. */
public interface ClassGambitsInfoInterface {
	void requestSuccess(ArrayList<GambitEntity> list, int totalPage, int isload_more, Boolean mHasLoadedOnce,
			ArrayList<HashMap<String, String>> typeList, String canSubmitTopic, ArrayList<MyClass> myClassList);

	void requestError(String msg, String code);
}
