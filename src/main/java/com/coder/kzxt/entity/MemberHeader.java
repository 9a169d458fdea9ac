/*
 * A mutable triple of id, nick name and face picture string, each with a plain getter and setter.
 * Nothing checks or defaults these values, so any that are unset read null.
 */
package com.coder.kzxt.entity;

/** A class member's head: id, name and face picture. */
public class MemberHeader {
	private String id;
	private String nickName;
	private String userFace;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}
}
