package com.tencent;

/** Stand-in for Tencent TIM: a member's role in a group. */
public enum TIMGroupMemberRoleType {
	NotMember, Normal, Admin, Owner
}
