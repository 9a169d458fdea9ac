/*
 * Holds a course bundle with its title and int price, its picture and page path, and how many have
 * sold. It also holds a list of the courses and services it contains, and it serializes together
 * with those entries.
 */
package com.coder.wyzc.model;

import java.io.Serializable;
import java.util.List;

/** A course bundle (getPackage): title, price, picture, its page, how many sold, its courses and services. */
public class RecommendCourseMdl implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after recompiling,
	 * as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	private int price;
	private String picsrc;
	private String path;
	private int sellNum;
	/**
	 * The elements are RecommendCourseTreeAndServiceMdl, which is also Serializable.
	 */
	private List<RecommendCourseTreeAndServiceMdl> list;

	public RecommendCourseMdl(String title, int price, String picsrc, String path, int sellNum,
			List<RecommendCourseTreeAndServiceMdl> list) {
		this.title = title;
		this.price = price;
		this.picsrc = picsrc;
		this.path = path;
		this.sellNum = sellNum;
		this.list = list;
	}

	public String getTitle() {
		return title;
	}

	public int getPrice() {
		return price;
	}

	public String getPicsrc() {
		return picsrc;
	}

	public int getSellNum() {
		return sellNum;
	}

	public List<RecommendCourseTreeAndServiceMdl> getList() {
		return list;
	}
}
