/*
 * Holds one course class as plain state, read and written through paired getters and setters that
 * check nothing. It is Serializable, so it can be passed whole between screens. Its id and course
 * id are ints; the rest are strings.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A class of a course: its id, course, name, member count, status, teachers and sign-in number. */
public class CourseClassBean implements Serializable {
	/**
	 * Unset int fields read as 0, so an id of 0 cannot be told apart from a missing one. The
	 * string fields stay null until they are set.
	 */
	private int id;
	private int courseId;
	private String className;
	private String classNum;
	private String status;
	private String publicCourse;
	private String signInNumber;
	private String teachers;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassNum() {
		return classNum;
	}

	public void setClassNum(String classNum) {
		this.classNum = classNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}

	public String getSignInNumber() {
		return signInNumber;
	}

	public void setSignInNumber(String signInNumber) {
		this.signInNumber = signInNumber;
	}

	/** The class's teachers, as the server names them. */
	public String getTeachersName() {
		// This is the only getter here that turns null into an empty string, so callers can show
		// or join the names without a null check. The other getters can return null.
		return teachers == null ? "" : teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}
}
