/*
 * An immutable triple of a title and two time strings, fixed at construction because there are no
 * setters. The times are kept as text and are not checked against each other.
 */
package com.coder.kzxt.entity;

/** A recorded live lesson: the group of its recordings. */
public class GroupItem {
	private String title;
	private String readyStartTime;
	private String readyEndTime;

	public GroupItem(String title, String readyStartTime, String readyEndTime) {
		this.title = title;
		this.readyStartTime = readyStartTime;
		this.readyEndTime = readyEndTime;
	}

	public String getTitle() {
		return title;
	}

	public String getReadyStartTime() {
		return readyStartTime;
	}

	public String getReadyEndTime() {
		return readyEndTime;
	}
}
