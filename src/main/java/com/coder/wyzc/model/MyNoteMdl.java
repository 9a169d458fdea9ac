/*
 * Holds one note's text, its creation time as a long and a tree id, all set by the constructor and
 * kept serializable. Each item also carries its own copy of totalpage.
 */
package com.coder.wyzc.model;

import java.io.Serializable;

/** One of my notes (myNote). */
public class MyNoteMdl implements Serializable {
	private int totalpage;
	private String content;
	private long ctime;
	private int treeid;

	public MyNoteMdl(int totalpage, String content, long ctime, int treeid) {
		this.totalpage = totalpage;
		this.content = content;
		this.ctime = ctime;
		this.treeid = treeid;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public String getContent() {
		return content;
	}

	public long getCtime() {
		return ctime;
	}

	public int getTreeid() {
		return treeid;
	}
}
