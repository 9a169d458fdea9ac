package com.coder.kzxt.entity;

/** getTencentUserSignAction: the user's IM account and signature. */
public class UserSignImResult {
	private UserSignImBean data;

	public UserSignImBean getData() {
		return data;
	}
}
