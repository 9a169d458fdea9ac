package com.coder.kzxt.entity;

import java.util.ArrayList;
import java.util.List;

/** A page of a chat room's system notices (getIMSysMsgListAction). */
public class CustomResult {
	private int totalPage;
	private List<CustomMessageBean> data;

	public int getTotalPage() {
		return totalPage;
	}

	public List<CustomMessageBean> getData() {
		return data == null ? new ArrayList<CustomMessageBean>() : data;
	}
}
