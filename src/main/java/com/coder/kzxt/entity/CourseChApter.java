package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A chapter handed to the player: its name and its lessons (id, tid, name, type, url_content). */
public class CourseChApter implements Serializable {
	private String name;
	private ArrayList<HashMap<String, String>> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(ArrayList<HashMap<String, String>> list) {
		this.list = list;
	}
}
