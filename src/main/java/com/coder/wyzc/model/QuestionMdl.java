/*
 * Holds one question row of a paged list: its ids and title, its creation time and answer count as
 * Strings, the asker's name and face picture, and the page total. Everything is set by the
 * constructor.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** A question of a list (getQuestion). */
public class QuestionMdl implements Serializable {
	private String id;
	private String uid;
	private String title;
	private String ctime;
	private String ans_count;
	private String username;
	private String userface;
	private int totalpage;

	public QuestionMdl(String id, String uid, String title, String ctime, String ans_count, String username, String userface, int totalpage) {
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.ctime = ctime;
		this.ans_count = ans_count;
		this.username = username;
		this.userface = userface;
		this.totalpage = totalpage;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getCtime() {
		return ctime;
	}

	public String getAns_count() {
		return ans_count;
	}

	public String getUsername() {
		return username;
	}

	public String getUserface() {
		return userface;
	}

	public int getTotalpage() {
		return totalpage;
	}

	/**
	 * Returns the same ans_count field as getAns_count, so both names give identical results.
	 */
	public String getAns_countt() {
		return ans_count;
	}
}
