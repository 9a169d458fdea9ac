package com.coder.wyzc.model;

/** A course's comment: who wrote it, their face, what, when (seconds) and the stars given. */
public class CourseEvaluationMdl {
	private String username;
	private String userface;
	private String content;
	private long ctime;
	private int score;

	public CourseEvaluationMdl(String username, String userface, String content, long ctime, int score) {
		this.username = username;
		this.userface = userface;
		this.content = content;
		this.ctime = ctime;
		this.score = score;
	}

	public String getUsername() {
		return username;
	}

	public String getUserface() {
		return userface;
	}

	public String getContent() {
		return content;
	}

	public long getCtime() {
		return ctime;
	}

	public int getScore() {
		return score;
	}
}
