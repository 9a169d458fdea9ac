/*
 * Holds what is needed to open one live lesson: titles, ids, the stream address, chat room details
 * and the user's identifier. It is built whole through its constructor and has no setters, so a
 * change means building a new instance.
 */
package com.coder.kzxt.entity;

/** What the live room needs to open one live lesson. */
public class VideoPlayData {
	private String liveTitle;
	private String liveLessonId;
	private String createUid;
	private String publicCourse;
	private String courseId;
	private String liveUrl;
	private String chatRoomStatus;
	private String roomId;
	private String chatRoomId;
	private String identifier;
	private String aboutBegin;

	/**
	 * Eleven String arguments taken by position; two swapped ids still compile, so callers must
	 * keep this exact order.
	 */
	public VideoPlayData(String liveTitle, String liveLessonId, String createUid, String publicCourse, String courseId,
			String liveUrl, String chatRoomStatus, String roomId, String chatRoomId, String identifier,
			String aboutBegin) {
		this.liveTitle = liveTitle;
		this.liveLessonId = liveLessonId;
		this.createUid = createUid;
		this.publicCourse = publicCourse;
		this.courseId = courseId;
		this.liveUrl = liveUrl;
		this.chatRoomStatus = chatRoomStatus;
		this.roomId = roomId;
		this.chatRoomId = chatRoomId;
		this.identifier = identifier;
		// aboutBegin is kept as text here, unlike the int in VideoClass, so callers parse it
		// before any numeric test.
		this.aboutBegin = aboutBegin;
	}

	public String getLiveTitle() {
		return liveTitle;
	}

	public String getLiveLessonId() {
		return liveLessonId;
	}

	public String getCreateUid() {
		return createUid;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public String getChatRoomStatus() {
		return chatRoomStatus;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getAboutBegin() {
		return aboutBegin;
	}
}
