package com.coder.kzxt.entity;

/** A system notice of a class chat room (a sign-in, a test or homework), as the server lists it and as a custom IM message carries it. */
public class CustomMessageBean {
	private String id;
	private String type;
	private String title;
	private String time;
	private String className;
	private String classId;
	private String courseId;
	private String publicCourse;
	private String teachersId;
	private String teachers;
	private String userName;

	public String getId() {
		return id == null ? "" : id;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getTime() {
		return time == null ? "" : time;
	}

	public String getClassName() {
		return className == null ? "" : className;
	}

	public String getClassId() {
		return classId == null ? "" : classId;
	}

	public String getCourseId() {
		return courseId == null ? "" : courseId;
	}

	public String getPublicCourse() {
		return publicCourse == null ? "" : publicCourse;
	}

	/** The ids of the class's teachers, comma separated. */
	public String getTeachersId() {
		return teachersId == null ? "" : teachersId;
	}

	public String getTeachers() {
		return teachers == null ? "" : teachers;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}
}
