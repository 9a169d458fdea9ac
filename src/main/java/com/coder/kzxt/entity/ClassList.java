/*
 * Holds one class of a course as a serializable bean. Every server field is a String, even times,
 * price, sort and the yes/no flags, and one boolean, selected, starts false.
 */
package com.coder.kzxt.entity;

import java.io.Serializable;

/**
 * Since the flags are strings, code must compare them as text, for example against "1", not as
 * booleans.
 */
public class ClassList implements Serializable {
	private String id;
	private String className;
	private String userId;
	private String courseId;
	private String createdTime;
	private String updatedTime;
	/**
	 * These fields keep their underscores in the getters and setters, such as getStart_time,
	 * unlike the camel-case createdTime.
	 */
	private String start_time;
	private String end_time;
	private String apply_end_time;
	private String desc;
	/**
	 * The price is text, so it must be parsed before any arithmetic.
	 */
	private String price;
	private String status;
	private String webCode;
	private String owebPriv;
	private String isDefault;
	private String sort;
	/**
	 * isCurrent, isJoinStudy and isDefault are strings, and their values are not checked here.
	 */
	private String isCurrent;
	private String isJoinStudy;
	/**
	 * The only non-string field; it is a plain boolean with a getter and setter, so it is never
	 * null.
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getApply_end_time() {
		return apply_end_time;
	}

	public void setApply_end_time(String apply_end_time) {
		this.apply_end_time = apply_end_time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWebCode() {
		return webCode;
	}

	public void setWebCode(String webCode) {
		this.webCode = webCode;
	}

	public String getOwebPriv() {
		return owebPriv;
	}

	public void setOwebPriv(String owebPriv) {
		this.owebPriv = owebPriv;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIsCurrent() {
		return isCurrent;
	}

	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}

	public String getIsJoinStudy() {
		return isJoinStudy;
	}

	public void setIsJoinStudy(String isJoinStudy) {
		this.isJoinStudy = isJoinStudy;
	}

	/**
	 * It is false until setSelected changes it.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
