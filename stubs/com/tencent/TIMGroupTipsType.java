package com.tencent;

/** Stand-in for Tencent TIM: kinds of group events. */
public enum TIMGroupTipsType {
	Join, Quit, Kick, SetAdmin, CancelAdmin, ModifyGroupInfo, ModifyMemberInfo
}
