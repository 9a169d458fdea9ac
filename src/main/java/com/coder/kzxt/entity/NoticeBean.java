/*
 * Holds one notice and, nested inside it, the details the notice refers to. In both classes, every
 * string getter turns a null field into an empty string, so callers can compare or show values
 * without null checks. getData likewise returns a fresh empty DataBean when data is null, so a
 * chained call such as getData().getClassId() gives an empty string instead of throwing.
 */
package com.coder.kzxt.entity;

/** A notice of the notification list: who sent it, what kind (type, method) and its details (data). */
public class NoticeBean {
	private String noticeId;
	private String title;
	private String type;
	private String method;
	private String userName;
	private String userface;
	private String ctime;
	/**
	 * isReaded is the only field with a setter, so it is the only value callers can change after
	 * the notice is built. It reads 0 when unset.
	 */
	private int isReaded;
	private DataBean data;

	public String getNoticeId() {
		// Because null becomes an empty string, getNoticeId().isEmpty() covers both a missing id
		// and an empty one. A test against null is never true.
		return noticeId == null ? "" : noticeId;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public String getMethod() {
		return method == null ? "" : method;
	}

	public String getUserName() {
		return userName == null ? "" : userName;
	}

	public String getUserface() {
		return userface == null ? "" : userface;
	}

	public String getCtime() {
		return ctime == null ? "" : ctime;
	}

	public int getIsReaded() {
		// This getter has no null mapping because an int is never null. It returns the stored
		// value, which is 0 by default.
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public DataBean getData() {
		// While data is null, each call builds a new DataBean, so any change made through it is
		// lost and two calls return different objects. Once data is set, the same object comes
		// back every time.
		return data == null ? new DataBean() : data;
	}

	/** The details a notice names: its class, course, topic, poster, test and so on. */
	public static class DataBean {
		/**
		 * None of the thirty fields has a setter, so they can only be set by direct field access
		 * such as reflection. Since each getter maps null to an empty string, a result cannot show
		 * whether the field was missing or was sent empty.
		 */
		private String answerId;
		private String beginTime;
		private String classId;
		private String className;
		private String cmtStatId;
		private String cmtTitle;
		private String content;
		private String courseClassId;
		private String courseId;
		private String courseTitle;
		private String fileName;
		private String homeworkName;
		private String image;
		private String imageName;
		private String posterId;
		private String posterTitle;
		private String publicCourse;
		private String replyContent;
		private String replyId;
		private String role;
		private String sendUserName;
		private String signId;
		/**
		 * studentNum is text here as well. An empty string from the getter makes Integer.parseInt
		 * throw, so check it before parsing.
		 */
		private String studentNum;
		private String tagsInfo;
		private String testName;
		private String threadId;
		private String threadTitle;
		private String topicId;
		private String topicTitle;
		/**
		 * url comes back as an empty string when absent, so a caller that opens it should check
		 * isEmpty() first.
		 */
		private String url;

		public String getAnswerId() {
			return answerId == null ? "" : answerId;
		}

		public String getBeginTime() {
			return beginTime == null ? "" : beginTime;
		}

		public String getClassId() {
			return classId == null ? "" : classId;
		}

		public String getClassName() {
			return className == null ? "" : className;
		}

		public String getCmtStatId() {
			return cmtStatId == null ? "" : cmtStatId;
		}

		public String getCmtTitle() {
			return cmtTitle == null ? "" : cmtTitle;
		}

		public String getContent() {
			return content == null ? "" : content;
		}

		public String getCourseClassId() {
			return courseClassId == null ? "" : courseClassId;
		}

		public String getCourseId() {
			return courseId == null ? "" : courseId;
		}

		public String getCourseTitle() {
			return courseTitle == null ? "" : courseTitle;
		}

		public String getFileName() {
			return fileName == null ? "" : fileName;
		}

		public String getHomeworkName() {
			return homeworkName == null ? "" : homeworkName;
		}

		public String getImage() {
			return image == null ? "" : image;
		}

		public String getImageName() {
			return imageName == null ? "" : imageName;
		}

		public String getPosterId() {
			return posterId == null ? "" : posterId;
		}

		public String getPosterTitle() {
			return posterTitle == null ? "" : posterTitle;
		}

		public String getPublicCourse() {
			return publicCourse == null ? "" : publicCourse;
		}

		public String getReplyContent() {
			return replyContent == null ? "" : replyContent;
		}

		public String getReplyId() {
			return replyId == null ? "" : replyId;
		}

		public String getRole() {
			return role == null ? "" : role;
		}

		public String getSendUserName() {
			return sendUserName == null ? "" : sendUserName;
		}

		public String getSignId() {
			return signId == null ? "" : signId;
		}

		public String getStudentNum() {
			return studentNum == null ? "" : studentNum;
		}

		public String getTagsInfo() {
			return tagsInfo == null ? "" : tagsInfo;
		}

		public String getTestName() {
			return testName == null ? "" : testName;
		}

		public String getThreadId() {
			return threadId == null ? "" : threadId;
		}

		public String getThreadTitle() {
			return threadTitle == null ? "" : threadTitle;
		}

		public String getTopicId() {
			return topicId == null ? "" : topicId;
		}

		public String getTopicTitle() {
			return topicTitle == null ? "" : topicTitle;
		}

		public String getUrl() {
			return url == null ? "" : url;
		}
	}
}
