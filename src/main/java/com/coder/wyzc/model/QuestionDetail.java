/*
 * Holds one question's detail together with its answers. Every scalar value, including ids, score
 * and count_sup, is kept as a String as received. The object is serializable and set once in the
 * constructor.
 */
package com.coder.wyzc.model;

import java.util.List;
import java.io.Serializable;

/** A question with its answers (getAskDatail). */
public class QuestionDetail implements Serializable {
	private String id;
	private String title;
	private String tree_id;
	private String ctime;
	private String uid;
	private String score;
	private String count_sup;
	private String tree_name;
	private String tree_title;
	/**
	 * The reference is stored exactly as given and getList returns that same reference, so changes
	 * made through either side are visible in both. Serializing this object also serializes the
	 * list, which needs the List implementation and every Answer in it to be serializable.
	 */
	private List<Answer> list;

	public QuestionDetail(String id, String title, String tree_id, String ctime, String uid, String score, String count_sup, String tree_name, String tree_title, List<Answer> list) {
		this.id = id;
		this.title = title;
		this.tree_id = tree_id;
		this.ctime = ctime;
		this.uid = uid;
		this.score = score;
		this.count_sup = count_sup;
		this.tree_name = tree_name;
		this.tree_title = tree_title;
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTree_id() {
		return tree_id;
	}

	public String getCtime() {
		return ctime;
	}

	public String getUid() {
		return uid;
	}

	public String getScore() {
		return score;
	}

	public String getCount_sup() {
		return count_sup;
	}

	public String getTree_name() {
		return tree_name;
	}

	public String getTree_title() {
		return tree_title;
	}

	public List<Answer> getList() {
		return list;
	}
}
