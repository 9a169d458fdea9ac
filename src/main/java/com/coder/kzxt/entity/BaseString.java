package com.coder.kzxt.entity;

/** One line of text in a choice list. */
public class BaseString {
	private String msg;

	public BaseString(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
