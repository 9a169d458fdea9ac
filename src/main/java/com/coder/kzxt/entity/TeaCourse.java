/*
 * Describes one course in a teacher's course list: ids, picture, name, class and lesson counts,
 * price, share link, a group flag and the list of its classes. Only getClassList guards against
 * null; the other getters return their field as stored.
 */
package com.coder.kzxt.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class TeaCourse {

	/**
	 * 教师课程列表
	 */
	private String courseId;
	/**
	 * 1表示公开课（别的教师的也可以进入直播，但不能添加考勤） 0表示非公开课（只能是本堂课的教师才有权限）
	 */
	private String publicCourse;
	/**
	 * 课程图片
	 */
	private String coursePic;
	/**
	 * 课程名称
	 */
	private String courseName;
	/**
	 * 课程班级数
	 */
	private String courseClassNum;
	/**
	 * 课程课时数
	 */
	private String courseLessonNum;
	/**
	 * 课程价格
	 */
	private String coursePrice;
	/**
	 * 课程分享链接
	 */
	private String courseShareUrl;

	/**
	 * classId  班级id--名称--时间
	 */
	private ArrayList<HashMap<String, String>> classList;
	/**
	 * The group flag is kept as text, and nothing in this class interprets it.
	 */
	private String isgroup;
	
	public String getCourseShareUrl() {
		return courseShareUrl;
	}

	public void setCourseShareUrl(String courseShareUrl) {
		this.courseShareUrl = courseShareUrl;
	}

	/**
	 * The price stays a string, so format and compare it as text or parse it first.
	 */
	public String getCoursePrice() {
		return coursePrice;
	}
	
	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}
	
	public String getCourseLessonNum() {
		return courseLessonNum;
	}
	public void setCourseLessonNum(String courseLessonNum) {
		this.courseLessonNum = courseLessonNum;
	}
	public String getCoursePic() {
		return coursePic;
	}
	public void setCoursePic(String coursePic) {
		this.coursePic = coursePic;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getCourseClassNum() {
		return courseClassNum;
	}
	public void setCourseClassNum(String courseClassNum) {
		this.courseClassNum = courseClassNum;
	}
	public ArrayList<HashMap<String, String>> getClassList() {
		// When no list was set, each call returns a new empty list, so anything added to that
		// result is lost; set a list first to keep changes. When a list was set, this returns that
		// same list.
		return classList==null?new ArrayList<HashMap<String, String>>():classList;
	}
	public void setClassList(ArrayList<HashMap<String, String>> classList) {
		this.classList = classList;
	}
	public String getPublicCourse() {
		return publicCourse;
	}
	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getIsgroup() {
		return isgroup;
	}
	public void setIsgroup(String isgroup) {
		this.isgroup = isgroup;
	}
	
	
}
