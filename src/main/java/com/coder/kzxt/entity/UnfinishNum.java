/*
 * Holds the nickname and small avatar of a student who has not handed in a paper, for a list of
 * such students.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A student who has not handed in a paper. */
public class UnfinishNum implements Serializable {
	/**
	 * A fixed serial version keeps saved forms readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	private String smallAvatar;
	private String nickname;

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
}
