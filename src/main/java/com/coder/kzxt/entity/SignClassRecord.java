/*
 * Holds one student's attendance record for a single class session: course and class ids, date and
 * time texts, sign-in counts, the student's own evaluation and running totals of three scores. The
 * individual sign-in entries sit in signInList as SignRecordBean objects, and myEvaluate points to
 * an EvaluateBean. All fields are set and read through plain accessors with no checks, so counts
 * stay as text and any reference field may be null.
 */
package com.coder.kzxt.entity;

import java.util.ArrayList;

public class SignClassRecord {
	/**
	 * 学员课堂考勤周签到记录 SignService
	 */

	private String classId;
	private String courseId;
	private String status;
	private String type;
	/*** 上课日期 格式:2018-10-11*/
	private String stm;
	/**签到显示有效日期格式 2018-10-11*/
	private String friendStm;
	/** = "20:00"精确格式 20:00*/
	private String etm;
	/** 上课时间格式 13：00-19:50*/
	private String teachTime;
	/** 下课显示有效时间 格式 2018-10-11*/
	private String friendEtm;
	/** 是否需要签到*/
	private String needSignIn;
	/**“签到人员页”签到全部人员数量 格式 150*/
	private String totalNum;
	/**有效签到数 */
	private String number;
	/**签到状态：状态：Fu无需签到Tu未签到Copy 未完成：1m后：点击进行（N/A）1m前，1m后：签到中（N/A）1.5h后：提前签到（N/A）已到：查看详情（1/3）暂无：未开始 旷课：迟到 1/3（Yellow）旷课：早退 1/3（Yellow）请假：迟到 1/3（Yellow）请假：早退 1/3（Yellow）旷课：迟到/早退 1/3（Yellow）出勤：查看详情（1/3）（Green）提前：查看详情（1/3）（Green）*/
	private String scoreNum;
	/**
	 * May be null when no evaluation was set; getMyEvaluate returns the reference itself.
	 */
	private EvaluateBean myEvaluate;
	/**
	 * The totals start at 0 and are separate from the scores in myEvaluate. This class never
	 * computes them from it, so whoever sets myEvaluate must also set these.
	 */
	private float tqTotal=0;
	private float cqTotal=0;
	private float ciTotal=0;
	private ArrayList<SignRecordBean> signInList;//学员签到记录列表
	public String getScoreNum() {
		return scoreNum;
	}
	public void setScoreNum(String scoreNum) {
		this.scoreNum = scoreNum;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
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
	public String getTeachTime() {
		return teachTime;
	}
	public void setTeachTime(String teachTime) {
		this.teachTime = teachTime;
	}
	public String getFriendEtm() {
		return friendEtm;
	}
	public void setFriendEtm(String friendEtm) {
		this.friendEtm = friendEtm;
	}
	public String getNeedSignIn() {
		return needSignIn;
	}
	public void setNeedSignIn(String needSignIn) {
		this.needSignIn = needSignIn;
	}
	/**
	 * number and totalNum are both text, so a ratio such as 54 of 150 needs both values parsed
	 * before dividing.
	 */
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public EvaluateBean getMyEvaluate() {
		return myEvaluate;
	}
	public void setMyEvaluate(EvaluateBean myEvaluate) {
		this.myEvaluate = myEvaluate;
	}
	public float getTqTotal() {
		return tqTotal;
	}
	public void setTqTotal(float tqTotal) {
		this.tqTotal = tqTotal;
	}
	public float getCqTotal() {
		return cqTotal;
	}
	public void setCqTotal(float cqTotal) {
		this.cqTotal = cqTotal;
	}
	public float getCiTotal() {
		return ciTotal;
	}
	public void setCiTotal(float ciTotal) {
		this.ciTotal = ciTotal;
	}
	/**
	 * Returns the stored list itself, or null when none was set, so changes made through it alter
	 * this record.
	 */
	public ArrayList<SignRecordBean> getSignInList() {
		return signInList;
	}
	public void setSignInList(ArrayList<SignRecordBean> signInList) {
		this.signInList = signInList;
	}

}
