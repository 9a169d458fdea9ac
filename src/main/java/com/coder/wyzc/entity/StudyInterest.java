/*
 * A serializable bean of six string fields, each null until its setter runs.
 */
package com.coder.wyzc.entity;

import java.io.Serializable;

/** A course category the user may choose as a study interest; isSet "1" when chosen. */
public class StudyInterest implements Serializable {
	/**
	 * All six share one declaration; counts and flags stay text, so isSet is compared as a string,
	 * not a number.
	 */
	private String id, courseCount, name, simpleName, url, isSet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(String courseCount) {
		this.courseCount = courseCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsSet() {
		return isSet;
	}

	public void setIsSet(String isSet) {
		this.isSet = isSet;
	}
}
