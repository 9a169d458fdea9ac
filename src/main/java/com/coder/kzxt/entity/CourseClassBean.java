package com.coder.kzxt.entity;

import java.io.Serializable;

/** A class of a course, as the teacher manages it. */
public class CourseClassBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int courseId;
	private String className;
	private String classNum;
	private String status;
	private String publicCourse;
	private String teachersName;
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

	public String getTeachersName() {
		return teachersName;
	}

	public void setTeachersName(String teachersName) {
		this.teachersName = teachersName;
	}

	public String getSignInNumber() {
		return signInNumber;
	}

	public void setSignInNumber(String signInNumber) {
		this.signInNumber = signInNumber;
	}

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}
}
