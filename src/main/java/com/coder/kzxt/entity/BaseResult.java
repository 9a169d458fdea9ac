/*
 * Holds the envelope of a server answer. The strings start as "" and code starts at 0, so the
 * getters return no nulls until a setter stores one.
 */
package com.coder.kzxt.entity;

/** The envelope of a server answer: code, msg, data, serverTime, and the whole decoded text. */
public class BaseResult {
	private int code;
	private String msg = "";
	private String data = "";
	private String serverTime = "";
	/**
	 * Meant to hold the whole decoded text, next to its parsed parts.
	 */
	private String allMsg = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getAllMsg() {
		return allMsg;
	}

	public void setAllMsg(String allMsg) {
		this.allMsg = allMsg;
	}
}
