/*
 * Holds one class sign-in round as plain text fields with a getter and setter for each,
 * serializable so it can be passed between screens. Counts, coordinates, range and times are all
 * Strings, so callers parse them and must expect null for any field the server left out.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** One sign-in of a class: its number, state, times, counts, place (x, y) and range. */
public class SignInfoBean implements Serializable {
	/**
	 * Every field below is a String, including the counts, the coordinates and the range, so none
	 * has a numeric default and an unset one is null.
	 */
	private String number;
	private String status;
	private String stm;
	private String etm;
	private String signInNum;
	private String totalNum;
	/**
	 * x and y are stored as text; turning them into a position needs parsing, and a null or empty
	 * value has to be checked first.
	 */
	private String x;
	private String y;
	private String signRange;
	private String signTime;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStm() {
		return stm;
	}

	public void setStm(String stm) {
		this.stm = stm;
	}

	public String getEtm() {
		return etm;
	}

	public void setEtm(String etm) {
		this.etm = etm;
	}

	public String getSignInNum() {
		return signInNum;
	}

	public void setSignInNum(String signInNum) {
		this.signInNum = signInNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getSignRange() {
		return signRange;
	}

	public void setSignRange(String signRange) {
		this.signRange = signRange;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
}
