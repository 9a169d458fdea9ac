/*
 * A Serializable pair of id and category name with plain getters and setters. The fixed
 * serialVersionUID lets saved forms be read back while the fields stay compatible.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A department a course can belong to. */
public class DepartmentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String categoryName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
