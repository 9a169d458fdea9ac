package com.coder.kzxt.entity;

import java.io.Serializable;

/** A class member's head picture and name. */
public class MemberHeader implements Serializable {
	private static final long serialVersionUID = 1L;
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
