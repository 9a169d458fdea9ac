/*
 * Holds one chat message as plain string fields plus a list of string maps, filled through setters
 * and read back through getters. It is Serializable so an instance can be passed whole between
 * components, for example inside an Intent extra.
 */
package com.coder.wyzc.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.io.Serializable;

/** One message of a class chat (poll). */
public class ClassMsgsHd implements Serializable {
	/**
	 * Every field stays null until its setter runs.
	 */
	private String id;
	private String uid;
	private String ctm;
	private String source_type;
	private String type;
	private String uname;
	private String photo;
	private String qid;
	private String msgTitle;
	/**
	 * The getter hands back this same list, not a copy, so changes made by a reader reach the
	 * stored message.
	 */
	private ArrayList<HashMap<String, String>> list_msg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCtm() {
		return ctm;
	}

	public void setCtm(String ctm) {
		this.ctm = ctm;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public ArrayList<HashMap<String, String>> getList_msg() {
		return list_msg;
	}

	public void setList_msg(ArrayList<HashMap<String, String>> list_msg) {
		this.list_msg = list_msg;
	}
}
