package com.tencent;

/** Stand-in for Tencent TIM: a sender as a member of the group the message went to. */
public class TIMGroupMemberInfo {
	private final String user;
	private final TIMGroupMemberRoleType role;
	private final String nameCard;

	TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role, String nameCard) {
		this.user = user;
		this.role = role;
		this.nameCard = nameCard;
	}

	public String getUser() {
		return user;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}

	public String getNameCard() {
		return nameCard;
	}
}
