/*
 * Holds one homework or exam paper of a class as shown to a student: ids, title, item count,
 * score, time limit, start and end times and the release, show and perfect flags. Every field is a
 * String with a getter and setter, so counts, scores and times need parsing, and any field the
 * data left out reads null.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A homework or exam paper of a class. */
public class WorkBean implements Serializable {
	/**
	 * A fixed serial version lets a WorkBean passed between screens be read back after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id and testId are separate fields; code that opens a paper has to choose the right one.
	 */
	private String id;
	private String testId;
	private String title;
	private String itemCount;
	private String score;
	private String limitedTime;
	private String startTime;
	private String endTime;
	/**
	 * The release, show and perfect flags are text; comparing them needs a null check first, since
	 * an absent flag is null, not false.
	 */
	private String release;
	private String show;
	private String perfect;
	private String publicCourse;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getLimitedTime() {
		return limitedTime;
	}

	public void setLimitedTime(String limitedTime) {
		this.limitedTime = limitedTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getPerfect() {
		return perfect;
	}

	public void setPerfect(String perfect) {
		this.perfect = perfect;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}
}
