package com.tencent;

/** Stand-in for Tencent TIM: a user's profile (name and face) as the IM service holds it. */
public class TIMUserProfile {
	private final String identifier;
	String nickName = "";
	String faceUrl = "";

	TIMUserProfile(String identifier) {
		this.identifier = identifier;
	}

	TIMUserProfile copy() {
		TIMUserProfile p = new TIMUserProfile(identifier);
		p.nickName = nickName;
		p.faceUrl = faceUrl;
		return p;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}
}
