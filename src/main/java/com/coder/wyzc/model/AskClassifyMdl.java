/*
 * Set once by the constructor and then only read, it pairs display names with two integer ids;
 * being Serializable, it can travel inside an Intent.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** A question category to ask under (getAskclassify). */
public class AskClassifyMdl implements Serializable {
	private String name;
	private String title;
	private int treeid;
	private int typeid;

	public AskClassifyMdl(String name, String title, int treeid, int typeid) {
		this.name = name;
		this.title = title;
		this.treeid = treeid;
		this.typeid = typeid;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getTreeid() {
		return treeid;
	}

	public int getTypeid() {
		return typeid;
	}
}
