/*
 * Holds one live lesson row of a course's list, built whole through its constructor and read
 * through getters, with no setters.
 */
package com.coder.kzxt.entity;

/** One live lesson of a course as its list shows it. */
public class VideoClass {
	private String liveTitle;
	private String readyStartTime;
	private String readyEndTime;
	/**
	 * liveStatus and aboutBegin are ints here, while VideoPlayData keeps aboutBegin as a String;
	 * the two are not interchangeable without conversion.
	 */
	private int liveStatus;
	private int aboutBegin;
	private String isFree;

	/**
	 * The only way to set the fields; once built, a VideoClass never changes.
	 */
	public VideoClass(String liveTitle, String readyStartTime, String readyEndTime, int liveStatus, int aboutBegin,
			String isFree) {
		this.liveTitle = liveTitle;
		this.readyStartTime = readyStartTime;
		this.readyEndTime = readyEndTime;
		this.liveStatus = liveStatus;
		this.aboutBegin = aboutBegin;
		this.isFree = isFree;
	}

	public String getLiveTitle() {
		return liveTitle;
	}

	public String getReadyStartTime() {
		return readyStartTime;
	}

	public String getReadyEndTime() {
		return readyEndTime;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public int getAboutBegin() {
		return aboutBegin;
	}

	public String getIsFree() {
		return isFree;
	}
}
