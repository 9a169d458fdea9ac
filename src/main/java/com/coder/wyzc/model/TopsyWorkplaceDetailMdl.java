/*
 * Holds one full article: its id, title and author uid, the body content and source, and the
 * creation time as a String. It also holds the author's name and face picture. All values are set
 * once by the constructor and read through getters, and unlike the list models this class is not
 * Serializable.
 */
package com.coder.wyzc.model;

/** One workplace article in full. */
public class TopsyWorkplaceDetailMdl {
	private int id;
	private String title;
	private int uid;
	private String content;
	private String from;
	private String ctime;
	private String username;
	private String userface;

	public TopsyWorkplaceDetailMdl(int id, String title, int uid, String content, String from, String ctime,
			String username, String userface) {
		this.id = id;
		this.title = title;
		this.uid = uid;
		this.content = content;
		this.from = from;
		this.ctime = ctime;
		this.username = username;
		this.userface = userface;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public String getFrom() {
		return from;
	}

	public String getCtime() {
		return ctime;
	}

	public String getUsername() {
		return username;
	}

	public String getUserface() {
		return userface;
	}
}
