package com.coder.kzxt.entity;

/** The IM account the server issued: app id, account type, identifier and user signature. */
public class UserSignImBean {
	private int accountType;
	private int sdkAppID;
	private String identifier;
	private String userSig;

	public int getaccountType() {
		return accountType;
	}

	public int getsdkAppID() {
		return sdkAppID;
	}

	public String getidentifier() {
		return identifier;
	}

	public String getuserSig() {
		return userSig;
	}
}
