/*
 * Holds one homework or exam paper as it appears in the teacher's management list, adding class
 * and course ids, creation time and two counts to the fields a student sees. The counts
 * classMemberNum and finish_num are ints, everything else is a String, and each field has a getter
 * and setter.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A homework or exam paper in the teacher's list. */
public class WorkManage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All the String fields read null when unset; only the two int counts below have a default, 0.
	 */
	private String id;
	private String classId;
	private String courseId;
	private String release;
	private String perfect;
	private String show;
	private String title;
	private String createdTime;
	private String testId;
	private String startTime;
	private String endTime;
	private String score;
	private String itemCount;
	private String limitedTime;
	/**
	 * With no data both counts are 0, so dividing finish_num by classMemberNum must guard against
	 * a zero divisor.
	 */
	private int classMemberNum;
	/**
	 * The accessors keep the underscore in their names too, getFinish_num and setFinish_num, so
	 * calls must match that spelling.
	 */
	private int finish_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getPerfect() {
		return perfect;
	}

	public void setPerfect(String perfect) {
		this.perfect = perfect;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getLimitedTime() {
		return limitedTime;
	}

	public void setLimitedTime(String limitedTime) {
		this.limitedTime = limitedTime;
	}

	public int getClassMemberNum() {
		return classMemberNum;
	}

	public void setClassMemberNum(int classMemberNum) {
		this.classMemberNum = classMemberNum;
	}

	public int getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(int finish_num) {
		this.finish_num = finish_num;
	}
}
