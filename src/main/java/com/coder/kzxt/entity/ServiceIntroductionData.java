/*
 * Holds a service's detail as parsed from the server: its introduction text, related courses,
 * videos, checks and offering schools. There are no setters or constructor, so the private fields
 * are set only by reflection, and each getter hands back its field as it stands, null when the
 * data lacked it.
 */
package com.coder.kzxt.entity;

import java.util.List;

/** A service's detail: its introduction, courses, videos, checks and the schools that offer it. */
public class ServiceIntroductionData {
	private String info;
	private List<RelCourseBean> relCourse;
	private List<VideoListBean> videoList;
	private List<ServiceCheckBean> checkList;
	/**
	 * Schools reuse the same listing type as the service list, so one list row layout can show
	 * either.
	 */
	private List<ServiceListBean> schoolList;

	public String getInfo() {
		return info;
	}

	public List<RelCourseBean> getRelCourse() {
		return relCourse;
	}

	public List<VideoListBean> getVideoList() {
		return videoList;
	}

	public List<ServiceCheckBean> getCheckList() {
		return checkList;
	}

	public List<ServiceListBean> getSchoolList() {
		return schoolList;
	}

	/**
	 * A course tied to the service, shown in the detail's course list; the lesson count is kept as
	 * text.
	 */
	public static class RelCourseBean {
		private String courseId;
		private String title;
		private String pic;
		private String lessonNum;
		private String source;

		public String getCourseId() {
			return courseId;
		}

		public String getTitle() {
			return title;
		}

		public String getPic() {
			return pic;
		}

		public String getLessonNum() {
			return lessonNum;
		}

		public String getSource() {
			return source;
		}
	}
}
