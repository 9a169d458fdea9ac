/*
 * Describes one student row of a sign-in list: identity and contact details, sign-in state and the
 * tags the teacher applied, each with a getter and setter. Flags such as isSignIn, online and
 * inRange are Strings, so callers compare their text instead of testing a boolean.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A student on a sign-in's list: who, whether signed, and the tags the teacher gave. */
public class SignListBean implements Serializable {
	private String userId;
	private String cateClassName;
	private String classId;
	private String courseId;
	private String userName;
	private String userFace;
	private String email;
	private String mobile;
	private String gender;
	private String about;
	/**
	 * Sign-in, online and in-range states are text, so a null value must be handled apart from any
	 * known value.
	 */
	private String isSignIn;
	private String online;
	private String inRange;
	private String userSignTime;
	/**
	 * Held as a concrete ArrayList so the whole bean can be serialized along with its tags.
	 */
	private ArrayList<SignTags> tags;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCateClassName() {
		return cateClassName;
	}

	public void setCateClassName(String cateClassName) {
		this.cateClassName = cateClassName;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getIsSignIn() {
		return isSignIn;
	}

	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getInRange() {
		return inRange;
	}

	public void setInRange(String inRange) {
		this.inRange = inRange;
	}

	public String getUserSignTime() {
		return userSignTime;
	}

	public void setUserSignTime(String userSignTime) {
		this.userSignTime = userSignTime;
	}

	/**
	 * Returns the stored list itself, so selecting or removing a tag through it changes this bean
	 * as well.
	 */
	public ArrayList<SignTags> getTags() {
		return tags;
	}

	/**
	 * Keeps the caller's list by reference, not a copy; later changes the caller makes to that
	 * list show up here.
	 */
	public void setTags(ArrayList<SignTags> tags) {
		this.tags = tags;
	}
}
