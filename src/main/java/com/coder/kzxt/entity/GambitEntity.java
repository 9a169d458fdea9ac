/*
 * A mutable record of one topic row: author name and face, title, two flags, like count, time,
 * optional audio and a list of image strings. Every field is a string or a string list, set
 * through setters with no checks.
 */
package com.coder.kzxt.entity;

import java.util.ArrayList;

/** A class topic as the topic lists show it. */
public class GambitEntity {
	private String id;
	private String userName;
	private String userFace;
	private String title;
	/**
	 * isTop and isLiked are strings rather than booleans, so a caller tests them by string
	 * comparison and must allow for null.
	 */
	private String isTop;
	private String isLiked;
	/**
	 * likeNum is also text, so changing it means parsing it, updating it and setting it back as a
	 * string.
	 */
	private String likeNum;
	private String createdTime;
	/**
	 * audioUrl and audioDuration are both null when they are not set, and nothing here ties one to
	 * the other.
	 */
	private String audioUrl;
	private String audioDuration;
	/**
	 * The getter returns the stored list itself, not a copy, so a caller's changes show up in this
	 * object. It stays null until it is set.
	 */
	private ArrayList<String> imgs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsLiked() {
		return isLiked;
	}

	public void setIsLiked(String isLiked) {
		this.isLiked = isLiked;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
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
