/*
 * Holds one bundle entry's treeid, id, name, price and picture, set once by the constructor. Only
 * name can be read back through a getter.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** A course (treeid) or a service (id) in a bundle. */
public class RecommendCourseTreeAndServiceMdl implements Serializable {
	private static final long serialVersionUID = 1L;
	private int treeid;
	private int id;
	private String name;
	private int price;
	private String pic;

	public RecommendCourseTreeAndServiceMdl(int treeid, int id, String name, int price, String pic) {
		this.treeid = treeid;
		this.id = id;
		this.name = name;
		this.price = price;
		this.pic = pic;
	}

	public String getName() {
		return name;
	}
}
