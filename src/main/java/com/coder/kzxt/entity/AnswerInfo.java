/*
 * Holds one answer to a question as a serializable bean: the answer's id, the author's id, name
 * and face, the text, the time, the isAdopt and askNum values as strings, and a list of image
 * entries. The image list starts empty, so getImgs is not null unless null is passed to setImgs.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** An answer to a question, or a follow-up ask on an answer. */
public class AnswerInfo implements Serializable {
	private String answerId;
	private String uid;
	private String username;
	private String userface;
	private String content;
	private String ctime;
	private String isAdopt;
	private String askNum;
	/**
	 * The list starts empty so callers can add to it or loop over it without a null check.
	 */
	private ArrayList<String> imgs = new ArrayList<String>();

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIsAdopt() {
		return isAdopt;
	}

	public void setIsAdopt(String isAdopt) {
		this.isAdopt = isAdopt;
	}

	public String getAskNum() {
		return askNum;
	}

	public void setAskNum(String askNum) {
		this.askNum = askNum;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		// The given list is stored as it is, not copied, so later changes the caller makes to it
		// show here.
		this.imgs = imgs;
	}

}
