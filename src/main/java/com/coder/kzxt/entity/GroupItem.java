package com.coder.kzxt.entity;

/** A group of a live lesson's recordings: its title and when the lesson was to start and end. */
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
