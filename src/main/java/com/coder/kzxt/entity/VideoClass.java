package com.coder.kzxt.entity;

import java.io.Serializable;

/** A live lesson as a list row shows it. */
public class VideoClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private String liveTitle;
	private String readyStartTime;
	private String readyEndTime;
	private int liveStatus;
	private int aboutBegin;
	private String isFree;

	public VideoClass() {
	}

	public VideoClass(String liveTitle, String readyStartTime, String readyEndTime, int liveStatus, int aboutBegin, String isFree) {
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

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public String getReadyStartTime() {
		return readyStartTime;
	}

	public void setReadyStartTime(String readyStartTime) {
		this.readyStartTime = readyStartTime;
	}

	public String getReadyEndTime() {
		return readyEndTime;
	}

	public void setReadyEndTime(String readyEndTime) {
		this.readyEndTime = readyEndTime;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	public int getAboutBegin() {
		return aboutBegin;
	}

	public void setAboutBegin(int aboutBegin) {
		this.aboutBegin = aboutBegin;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
}
