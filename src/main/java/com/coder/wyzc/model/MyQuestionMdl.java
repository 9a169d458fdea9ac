/*
 * Holds one asked question: its id and title, and its creation time as a long. It also holds the
 * answer count, the course tree's name and title, and the asker's name and face picture. Every
 * value is fixed in the constructor and read through getters.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** One of my questions (myAsk). */
public class MyQuestionMdl implements Serializable {
	/**
	 * Each item keeps its own copy of the page total rather than the list holding it once.
	 */
	private int totalpage;
	private int id;
	private String title;
	/**
	 * A long here, while QuestionMdl keeps its ctime as a String.
	 */
	private long ctime;
	private int ans_count;
	private String treename;
	private String treetitle;
	private String username;
	private String userface;

	public MyQuestionMdl(int totalpage, int id, String title, long ctime, int ans_count, String treename, String treetitle, String username, String userface) {
		this.totalpage = totalpage;
		this.id = id;
		this.title = title;
		this.ctime = ctime;
		this.ans_count = ans_count;
		this.treename = treename;
		this.treetitle = treetitle;
		this.username = username;
		this.userface = userface;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getCtime() {
		return ctime;
	}

	public int getAns_count() {
		return ans_count;
	}

	public String getTreename() {
		return treename;
	}

	public String getTreetitle() {
		return treetitle;
	}

	public String getUsername() {
		return username;
	}

	public String getUserface() {
		return userface;
	}
}
