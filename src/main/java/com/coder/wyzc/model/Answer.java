/*
 * Carries one answer as ten string values fixed at construction; there are no setters, so any
 * change needs a new object. It is Serializable so it can be passed whole between components.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** An answer to a question (getAskDatail). */
public class Answer implements Serializable {
	private String id;
	private String qes_id;
	private String ans_uid;
	private String count;
	private String ctime;
	private String support;
	private String against;
	private String good;
	private String username;
	private String userface;

	/**
	 * Every value, even counts and votes, is kept as text, so callers that need numbers must parse
	 * them; null arguments are stored as given.
	 */
	public Answer(String id, String qes_id, String ans_uid, String count, String ctime, String support, String against, String good, String username, String userface) {
		this.id = id;
		this.qes_id = qes_id;
		this.ans_uid = ans_uid;
		this.count = count;
		this.ctime = ctime;
		this.support = support;
		this.against = against;
		this.good = good;
		this.username = username;
		this.userface = userface;
	}

	public String getId() {
		return id;
	}

	public String getQes_id() {
		return qes_id;
	}

	public String getAns_uid() {
		return ans_uid;
	}

	public String getCount() {
		return count;
	}

	public String getCtime() {
		return ctime;
	}

	public String getSupport() {
		return support;
	}

	public String getAgainst() {
		return against;
	}

	public String getGood() {
		return good;
	}

	public String getUsername() {
		return username;
	}

	public String getUserface() {
		return userface;
	}
}
