/*
 * Holds one course as six strings with plain getters and setters, and is Serializable with a fixed
 * version id so it can be passed whole. No field is checked or defaulted, so unset values read
 * null.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A course the teacher teaches, handed to its detail screen. */
public class MyCourseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String courseId;
	private String courseName;
	/**
	 * classNum is text, so a caller must parse it before counting with it and must handle null or
	 * an empty string.
	 */
	private String classNum;
	/**
	 * publicCourse is a string flag compared as text. Nothing here gives its values any meaning.
	 */
	private String publicCourse;
	private String pic;
	private String status;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getClassNum() {
		return classNum;
	}

	public void setClassNum(String classNum) {
		this.classNum = classNum;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
