/*
 * Carries the signed-in user's id, face picture, name and the OAuth token and secret pair. All
 * five values are fixed by the constructor and exposed only through getters.
 */
package com.coder.wyzc.model;

/** A signed-in user as the older login answers it. */
public class LoginMdl {
	private int uid;
	private String uface, uname, oauth_token, oauth_token_secret;

	public LoginMdl(int uid, String uface, String uname, String oauth_token, String oauth_token_secret) {
		this.uid = uid;
		this.uface = uface;
		this.uname = uname;
		this.oauth_token = oauth_token;
		this.oauth_token_secret = oauth_token_secret;
	}

	public int getUid() {
		return uid;
	}

	public String getUface() {
		return uface;
	}

	public String getUname() {
		return uname;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}
}
