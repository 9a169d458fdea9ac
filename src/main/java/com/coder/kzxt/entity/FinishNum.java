/*
 * Holds one handed-in entry as six strings, with getters and setters that check nothing. It is
 * Serializable with a fixed version id, so it can be passed whole between screens.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A student who has handed in a paper. */
public class FinishNum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String smallAvatar;
	private String nickname;
	private String finishTime;
	/**
	 * score, finishTime and status are kept as text, exactly as received. A caller that compares
	 * or adds scores must parse them and handle null.
	 */
	private String score;
	private String id;
	private String status;

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
