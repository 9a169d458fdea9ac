/*
 * Holds one background picture, as an id and an image address.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A background picture a course can take. */
public class CourseBackgroundBean implements Serializable {
	/**
	 * The fixed id stops Java serialization from working one out from the shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String imageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
