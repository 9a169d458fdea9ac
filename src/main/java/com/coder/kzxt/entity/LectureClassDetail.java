/*
 * Holds a class's detail as mutable state: names, ids, price, description, a teaching flag and end
 * time, sign-in number, image, member count and a list of member heads. Getters and setters pass
 * values through unchanged, with no checks or defaults. It is Serializable with a fixed version
 * id, so it can be handed whole to another screen.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A class as the lecture screen shows it. */
public class LectureClassDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String className;
	private String userId;
	private String courseId;
	/**
	 * price is kept as text, so a caller that compares or adds prices must parse it and handle
	 * null.
	 */
	private String price;
	private String classDesc;
	private String classId;
	/**
	 * isTeach and memberNum are ints and read 0 when unset, while the string fields read null.
	 */
	private int isTeach;
	private String teachEndTime;
	private String signInNumber;
	private String courseImage;
	/**
	 * memberNum is a separate count, not derived from memberList, and nothing here keeps it equal
	 * to that list's size.
	 */
	private int memberNum;
	private String publicCourse;
	/**
	 * The list is handed out and taken in as the same object with no copy, so an edit by any
	 * holder is seen by all.
	 */
	private ArrayList<MemberHeader> memberList;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getClassDesc() {
		return classDesc;
	}

	public void setClassDesc(String classDesc) {
		this.classDesc = classDesc;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public int getIsTeach() {
		return isTeach;
	}

	public void setIsTeach(int isTeach) {
		this.isTeach = isTeach;
	}

	public String getTeachEndTime() {
		return teachEndTime;
	}

	public void setTeachEndTime(String teachEndTime) {
		this.teachEndTime = teachEndTime;
	}

	public String getSignInNumber() {
		return signInNumber;
	}

	public void setSignInNumber(String signInNumber) {
		this.signInNumber = signInNumber;
	}

	public String getCourseImage() {
		return courseImage;
	}

	public void setCourseImage(String courseImage) {
		this.courseImage = courseImage;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}

	public ArrayList<MemberHeader> getMemberList() {
		return memberList;
	}

	public void setMemberList(ArrayList<MemberHeader> memberList) {
		this.memberList = memberList;
	}
}
