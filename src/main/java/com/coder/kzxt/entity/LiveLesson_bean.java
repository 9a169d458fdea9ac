/*
 * A mutable record of one recommended course: title, price, id, picture, lesson and student
 * counts, and a public flag. All are strings passed through plain accessors.
 */
package com.coder.kzxt.entity;

/** A course recommended in a live room. */
public class LiveLesson_bean {
	private String title;
	/**
	 * price and the counts are text as received, so sums or comparisons need parsing and a null
	 * check.
	 */
	private String price;
	private String courseId;
	private String pic;
	private String lessonNum;
	private String studentNum;
	/**
	 * publicCourse is a string flag, so callers compare it as text. It reads null when unset.
	 */
	private String publicCourse;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLessonNum() {
		return lessonNum;
	}

	public void setLessonNum(String lessonNum) {
		this.lessonNum = lessonNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getPublicCourse() {
		return publicCourse;
	}

	public void setPublicCourse(String publicCourse) {
		this.publicCourse = publicCourse;
	}
}
