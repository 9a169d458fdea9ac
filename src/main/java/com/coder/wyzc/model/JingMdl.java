package com.coder.wyzc.model;

/** A featured workplace article: its cover in the pager at the top of a tab. */
public class JingMdl {
	private int id;
	private String cover;
	private String title;

	public JingMdl(int id, String cover, String title) {
		this.id = id;
		this.cover = cover;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}
}
