/*
 * Carries one live broadcast entry for a course: its id, title, status flags, chat room and room
 * ids, class, scheduled start time, stream address and viewer count. Every value is held as a
 * String with a plain getter and setter. Only getLiveTitle turns a null into an empty string, so
 * the other getters may return null when a field was never set.
 */
package com.coder.kzxt.entity;

public class CourseLiveBean {

	/**
	 * coverImage :
	 * id : kzxtlive0f19d00cf5er5v88_c2860
	 * liveTitle : afafasrg是roseg
	 * courseId :
	 * teacher :
	 * liveStatus : 0
	 * isFree : 0
	 * chatRoomStatus : 0
	 * chatRoomId :
	 * roomId : d02zqr7ii3
	 * course_class_id : 0
	 * courseTitle : 网课3.0live
	 * readyStartTime : 14:55
	 * className :
	 *  liveUrl :
	 *  identifier : 0_teacher
	 *  viewUserNum : 0100
	 */

	private String coverImage;
	private String id;
	private String liveTitle;
	private String courseId;
	private String teacher;
	/**
	 * Status and flag values are kept as strings such as "0", so they must be compared as strings,
	 * not as integers.
	 */
	private String liveStatus;
	private String isFree;
	private String chatRoomStatus;
	private String chatRoomId;
	private String roomId;
	/**
	 * Keeps the underscore spelling, and its accessors are named getCourse_class_id and
	 * setCourse_class_id to match.
	 */
	private String course_class_id;
	private String courseTitle;
	/**
	 * The start time is text holding only a clock value, such as "14:55" in the sample above, with
	 * no date part.
	 */
	private String readyStartTime;
	private String className;
	private String liveUrl;
	private String identifier;
	/**
	 * The viewer count is kept as text, so a value such as "0100" keeps its leading zero; parse it
	 * before doing arithmetic.
	 */
	private String viewUserNum;
	private String publicCourse;

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLiveTitle() {
		// Falls back to an empty string when no title was set, so a caller can show or compare it
		// directly.
		return liveTitle==null?"":liveTitle;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		this.liveStatus = liveStatus;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getChatRoomStatus() {
		return chatRoomStatus;
	}

	public void setChatRoomStatus(String chatRoomStatus) {
		this.chatRoomStatus = chatRoomStatus;
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getCourse_class_id() {
		return course_class_id;
	}

	public void setCourse_class_id(String course_class_id) {
		this.course_class_id = course_class_id;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getReadyStartTime() {
		return readyStartTime;
	}

	public void setReadyStartTime(String readyStartTime) {
		this.readyStartTime = readyStartTime;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getViewUserNum() {
		return viewUserNum;
	}

	public void setViewUserNum(String viewUserNum) {
		this.viewUserNum = viewUserNum;
	}
}
