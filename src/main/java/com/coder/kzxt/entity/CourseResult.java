/*
 * Models one paged course response as a nested tree. The outer object holds one DataBean, which
 * holds a page count and up to three lists of the same ListBean row. A plain course page fills
 * list, while running and waiting carry live lessons. Each getter returns its field as stored, so
 * any part that is absent comes back null. There are no setters, so values can only be set from
 * inside these classes or by reflection.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;
import java.util.List;

/** A page of courses (or of live lessons: running and waiting). */
public class CourseResult {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * totalPage is an int, so it reads 0 when the value is missing.
		 */
		private int totalPage;
		private List<ListBean> list;
		private List<ListBean> running;
		private List<ListBean> waiting;

		public int getTotalPage() {
			return totalPage;
		}

		public List<ListBean> getList() {
			return list;
		}

		public List<ListBean> getRunning() {
			return running;
		}

		public List<ListBean> getWaiting() {
			return waiting;
		}

		/**
		 * ListBean is Serializable, so a single row can be handed on by itself. Its counts and ids
		 * are all kept as strings, and callers must parse them before doing any arithmetic.
		 */
		public static class ListBean implements Serializable {
			private String courseId;
			private String courseTitle;
			private String coverImage;
			private String lessonNum;
			private String studentNum;
			private String publicCourse;
			private String liveStatus;
			private String liveTitle;
			private String teacher;
			private String viewUserNum;
			private String classId;

			public String getCourseId() {
				return courseId;
			}

			public String getCourseTitle() {
				return courseTitle;
			}

			public String getCoverImage() {
				return coverImage;
			}

			public String getLessonNum() {
				return lessonNum;
			}

			public String getStudentNum() {
				return studentNum;
			}

			public String getPublicCourse() {
				return publicCourse;
			}

			public String getLiveStatus() {
				return liveStatus;
			}

			public String getLiveTitle() {
				return liveTitle;
			}

			public String getTeacher() {
				return teacher;
			}

			public String getViewUserNum() {
				return viewUserNum;
			}

			public String getClassId() {
				return classId;
			}
		}
	}
}
