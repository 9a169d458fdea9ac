package com.coder.wyzc.model;

/** The user's sex (0 male, 1 female), QQ and motto as the server holds them. */
public class GetUserInfoMdl {
	private int sex;
	private String qq, motto;

	public GetUserInfoMdl(int sex, String qq, String motto) {
		this.sex = sex;
		this.qq = qq;
		this.motto = motto;
	}

	public int getSex() {
		return sex;
	}

	public String getQq() {
		return qq;
	}

	public String getMotto() {
		return motto;
	}
}
