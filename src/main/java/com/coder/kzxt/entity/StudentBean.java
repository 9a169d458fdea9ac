/*
 * Holds a student of a course class (id, name, face image, gender, class name and student number),
 * all as Strings with a getter and setter each.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A student of a course class. */
public class StudentBean implements Serializable {
	/**
	 * A fixed serial version keeps instances written earlier readable after fields are added, as
	 * long as the changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String userFace;
	private String gender;
	private String className;
	private String studNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStudNum() {
		return studNum;
	}

	public void setStudNum(String studNum) {
		this.studNum = studNum;
	}
}
