/*
 * Groups the sign-in data of one class session: the session info, lists of members who did and did
 * not sign in, tag details and the counts. Counts are strings, and every getter returns its field
 * as stored, so the lists can be null until set.
 */
package com.coder.kzxt.entity;

import java.util.ArrayList;

public class SignDetailBean {

	/**
	 * 存储 课堂签到模块数据
	 */
	private SignInfoBean signInInfo;
	/**
	 * signInList and unSignInList hold SignListBean entries. signInNum and unSignInNum are kept
	 * separately and are never checked against the sizes of these lists.
	 */
	private ArrayList<SignListBean> signInList;
	private ArrayList<SignListBean> unSignInList;
	private String courseId;
	private String classId;
	/**
	 * The member count is text, and this class never checks that it equals signInNum plus
	 * unSignInNum.
	 */
	private String memberNum;
	private String signDate;
	private ArrayList<SignTags> tagsDetail;
	/**签到人数 已签到人数*/
	private String signInNum;
	/**  未签到人数*/
	private String unSignInNum;
	
	public String getSignInNum() {
		return signInNum;
	}
	public void setSignInNum(String signInNum) {
		this.signInNum = signInNum;
	}
	public String getUnSignInNum() {
		return unSignInNum;
	}
	public void setUnSignInNum(String unSignInNum) {
		this.unSignInNum = unSignInNum;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public ArrayList<SignTags> getTagsDetail() {
		return tagsDetail;
	}
	public void setTagsDetail(ArrayList<SignTags> tagsDetail) {
		this.tagsDetail = tagsDetail;
	}
	public SignInfoBean getSignInInfo() {
		return signInInfo;
	}
	public void setSignInInfo(SignInfoBean signInInfo) {
		this.signInInfo = signInInfo;
	}

	public ArrayList<SignListBean> getSignInList() {
		return signInList;
	}

	public void setSignInList(ArrayList<SignListBean> signInList) {
		this.signInList = signInList;
	}

	public ArrayList<SignListBean> getUnSignInList() {
		return unSignInList;
	}

	public void setUnSignInList(ArrayList<SignListBean> unSignInList) {
		this.unSignInList = unSignInList;
	}
	
	
	
	
	
	
	
}
