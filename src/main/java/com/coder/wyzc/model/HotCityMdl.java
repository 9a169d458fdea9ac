/*
 * Holds a city's area id, title and pid, all set by the constructor; only area_id and title can be
 * read back through getters.
 */
package com.coder.wyzc.model;

/** A city on the wages screen. */
public class HotCityMdl {
	private int area_id;
	private String title;
	private int pid;

	public HotCityMdl(int area_id, String title, int pid) {
		this.area_id = area_id;
		this.title = title;
		this.pid = pid;
	}

	public int getArea_id() {
		return area_id;
	}

	public String getTitle() {
		return title;
	}
}
