/*
 * A serializable bean for one lesson, set field by field; int fields read 0 and strings null until
 * set.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** A lesson of a course's catalogue (getTreeVideo): its video, chapter and place. */
public class CourseListContent implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized objects readable after compatible class
	 * changes that would otherwise alter the computed version and make deserialization fail.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int sort;
	private String picUrl;
	private int tid;
	private int number;
	private String chapterName;
	private String name;
	private String playUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
}
