/*
 * Holds one list entry's id, title, picture, summary text and creation time, all set only by the
 * constructor and read back through getters; ctime stays a String exactly as given.
 */
package com.coder.wyzc.model;

/** A workplace article in a tab's list. */
public class DataMdl {
	private int id;
	private String title;
	private String pic;
	private String info;
	private String ctime;

	public DataMdl(int id, String title, String pic, String info, String ctime) {
		this.id = id;
		this.title = title;
		this.pic = pic;
		this.info = info;
		this.ctime = ctime;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getInfo() {
		return info;
	}

	public String getCtime() {
		return ctime;
	}
}
