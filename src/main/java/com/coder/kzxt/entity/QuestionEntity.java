/*
 * Holds one question post as mutable state: ids, title, content, score, time, post count, flags,
 * course name, poster name and face, optional audio and a list of image strings. Each field has a
 * plain getter and setter with no checks or defaults, so unset fields read null. Every value,
 * counts and flags included, is kept as a string.
 */
package com.coder.kzxt.entity;

import java.util.ArrayList;

public class QuestionEntity {
	private String questionId;
	private String courseId;
	private String title;
	private String content;
	/**
	 * score and postNum are text. To sort or add them, a caller must parse each one and handle
	 * null or empty input, because Integer.parseInt throws on both.
	 */
	private String score;
	private String ctime;
	private String postNum;
	/**
	 * isFine and questionStatus are string flags with no meaning fixed here, so they are compared
	 * as text and may be null.
	 */
	private String isFine;
	private String courseName;
	private String questionStatus;
	private String username;
	private String userface;
	/**
	 * audioUrl and audioDuration are independent, so either one can be set without the other.
	 */
	private String audioUrl;
	private String audioDuration;
	/**
	 * getImgs returns the stored list rather than a copy, and setImgs keeps the list it is given,
	 * so the caller and this object share it. It is null until set.
	 */
	private ArrayList<String> imgs;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getPostNum() {
		return postNum;
	}

	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}

	public String getIsFine() {
		return isFine;
	}

	public void setIsFine(String isFine) {
		this.isFine = isFine;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(String questionStatus) {
		this.questionStatus = questionStatus;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioDuration() {
		return audioDuration;
	}

	public void setAudioDuration(String audioDuration) {
		this.audioDuration = audioDuration;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}
}
