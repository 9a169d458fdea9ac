package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent TIM: a group event (the in-memory service sends one when a user joins or leaves a group). */
public class TIMGroupTipsElem extends TIMElem {
	private final TIMGroupTipsType tipsType;
	private final String opUser;
	private final List<String> userList = new ArrayList<String>();
	private final List<TIMGroupTipsElemGroupInfo> groupInfoList = new ArrayList<TIMGroupTipsElemGroupInfo>();

	TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser) {
		type = TIMElemType.GroupTips;
		this.tipsType = tipsType;
		this.opUser = opUser;
		userList.add(opUser);
	}

	public TIMGroupTipsType getTipsType() {
		return tipsType;
	}

	public String getOpUser() {
		return opUser;
	}

	public List<String> getUserList() {
		return userList;
	}

	public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
		return groupInfoList;
	}
}
