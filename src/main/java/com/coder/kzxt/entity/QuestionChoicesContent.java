package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** One choice of a test question: its key and its content parts. */
public class QuestionChoicesContent implements Serializable {
	private String key;
	private ArrayList<HashMap<String, String>> arrayList;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ArrayList<HashMap<String, String>> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
	}

}
