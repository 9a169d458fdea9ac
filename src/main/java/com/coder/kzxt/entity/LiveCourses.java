package com.coder.kzxt.entity;

import java.util.ArrayList;
import java.util.HashMap;

/** One group of live lessons (running or about to begin) with its rows. */
public class LiveCourses {
	private String liveType;
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	public String getLiveType() {
		return liveType;
	}

	public void setLiveType(String liveType) {
		this.liveType = liveType;
	}

	public ArrayList<HashMap<String, String>> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
	}
}
