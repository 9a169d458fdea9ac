/*
 * Groups three lists, of TreeMdl, DataMdl and JingMdl, into one value; the fields are public, so
 * callers can read and replace them directly as well as through the getters and setters.
 */
package com.coder.wyzc.model;

import java.util.List;

public class TopsyWorkplaceMdl {

	public List<TreeMdl> list_tree;
	public List<DataMdl> list_data;
	public List<JingMdl> list_jing;


	/**
	 * All three lists stay null until they are set.
	 */
	public TopsyWorkplaceMdl() {
		super();
	}

	public TopsyWorkplaceMdl(List<TreeMdl> list_tree, List<DataMdl> list_data,
			List<JingMdl> list_jing) {
		super();
		this.list_tree = list_tree;
		this.list_data = list_data;
		this.list_jing = list_jing;
	}

	/**
	 * Each getter returns the stored list itself, so a caller's changes to it show up here.
	 */
	public List<TreeMdl> getList_tree() {
		return list_tree;
	}

	public void setList_tree(List<TreeMdl> list_tree) {
		this.list_tree = list_tree;
	}

	public List<DataMdl> getList_data() {
		return list_data;
	}

	public void setList_data(List<DataMdl> list_data) {
		this.list_data = list_data;
	}

	public List<JingMdl> getList_jing() {
		return list_jing;
	}

	public void setList_jing(List<JingMdl> list_jing) {
		this.list_jing = list_jing;
	}

}
