/*
 * Holds a student's sign-in detail for one class session: course and class ids, session counts,
 * date and time texts, the sign-in time and result code, and range and online flags. Every field
 * is a String with a plain getter and setter. Codes such as isSignIn must therefore be compared as
 * text, and unset fields read as null.
 */
package com.coder.kzxt.entity;

public class SignRecordBean {
	
	/**命令：/signService/classSignRecord/学员课堂签到详情记录数据 getStudentSignDetail*/
	private String courseId;
	private String classId;
	/**课堂签到总人数：261*/
	private String signInNum;
	/**课堂签到有效签到数：54*/
	private String number;
	/**课堂签到无效签到数：207*/
	private String unSignInNum;
	/**课堂签到人员数量：150*/
	private String totalNum;
	/***上课日期：2018-10-11*/
	private String stm;
	/** 签到显示有效日期：格式 2018-10-11*/
	private String friendStm;
	/**精确格式：20:00*/
	private String etm;
	/**  下课显示有效时间：格式 2018-10-11*/
	private String friendEtm;
	private String publicCourse;
	/**签到范围*/
	private String signRange;
	/**签到时间 2018-10-15 20：00：00*/
	private String signTime;
	/**是否签到：1未签到 2迟到：签到超过下课时间  3早退：签到早于上课时间 4迟到兼早退：签到超过下课时间早于上课时间 5出勤在线签到 6提前签到在上课前已签到*/
	private String isSignIn;
	/**授课老师签到性别*/
	private String gender;
	/**授课老师签到在线状态 1在线 0不在线*/
	private String online;
	/**授课老师签到范围状态：1 在签到范围内 0 在签到范围外*/
	private String inRange;

	/**学员签到简单记录 ：2018-10-19 7:01-未签到**/
	private String log;
	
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
	/**
	 * In the sample values, 54 valid plus 207 invalid gives the 261 held in signInNum. This class
	 * keeps the three counts independently and does not enforce that sum.
	 */
	public String getSignInNum() {
		return signInNum;
	}
	public void setSignInNum(String signInNum) {
		this.signInNum = signInNum;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getUnSignInNum() {
		return unSignInNum;
	}
	public void setUnSignInNum(String unSignInNum) {
		this.unSignInNum = unSignInNum;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getStm() {
		return stm;
	}
	public void setStm(String stm) {
		this.stm = stm;
	}
	public String getFriendStm() {
		return friendStm;
	}
	public void setFriendStm(String friendStm) {
		this.friendStm = friendStm;
	}
	public String getEtm() {
		return etm;
	}
	public void setEtm(String etm) {
		this.etm = etm;
	}
	public String getFriendEtm() {
		return friendEtm;
	}
	public void setFriendEtm(String friendEtm) {
		this.friendEtm = friendEtm;
	}
	public String getPublicCourse() {
		return publicCourse;
	}
	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}
	public String getSignRange() {
		return signRange;
	}
	public void setSignRange(String signRange) {
		this.signRange = signRange;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	/**
	 * Returns the raw code string. The field comment lists values "1" to "6", so a caller has to
	 * handle any other value, or null, too.
	 */
	public String getIsSignIn() {
		return isSignIn;
	}
	public void setIsSignIn(String isSignIn) {
		this.isSignIn = isSignIn;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online = online;
	}
	/**
	 * Returns "1" or "0" as text, per the field comment, not a boolean.
	 */
	public String getInRange() {
		return inRange;
	}
	public void setInRange(String inRange) {
		this.inRange = inRange;
	}
	/**
	 * Returns the short log line as stored, or null if it was never set.
	 */
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	
	

}
