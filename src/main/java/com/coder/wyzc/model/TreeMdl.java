package com.coder.wyzc.model;

/** A node of a tree the server answers: its type, id and name. */
public class TreeMdl {
	private int type;
	private int id;
	private String name;

	public TreeMdl(int type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}
}
