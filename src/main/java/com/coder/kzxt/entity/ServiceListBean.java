/*
 * Carries one service row of the service list, made either empty and filled by reflection or built
 * whole through the nine-argument constructor. Only relId, title, price and joined have setters,
 * so the other fields keep whatever they were built with.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/** A value-added service (job, exam, certification) as the server lists it. */
public class ServiceListBean implements Serializable {
	private String relId;
	private String coverImage;
	private String title;
	private String source;
	private String relCourseNum;
	private String isAlone;
	private String price;
	private String serviceType;
	private String joined;

	public ServiceListBean() {
	}

	/**
	 * Arguments are nine Strings taken by position, so a swapped pair still compiles and only
	 * shows up as wrong text on screen.
	 */
	public ServiceListBean(String relId, String coverImage, String title, String source, String relCourseNum,
			String isAlone, String price, String serviceType, String joined) {
		this.relId = relId;
		this.coverImage = coverImage;
		this.title = title;
		this.source = source;
		this.relCourseNum = relCourseNum;
		this.isAlone = isAlone;
		this.price = price;
		this.serviceType = serviceType;
		this.joined = joined;
	}

	public String getRelId() {
		return relId;
	}

	public void setRelId(String relId) {
		this.relId = relId;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public String getRelCourseNum() {
		return relCourseNum;
	}

	public String getIsAlone() {
		return isAlone;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Price stays text; anyone doing arithmetic with it must parse it and handle a null or
	 * non-numeric value.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getJoined() {
		return joined;
	}

	/**
	 * One of only four mutable fields, so the joined flag can be changed in place after the user
	 * signs up, without building a new object.
	 */
	public void setJoined(String joined) {
		this.joined = joined;
	}
}
