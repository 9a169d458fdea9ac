package com.tencent;

/** Stand-in for Tencent TIM: which group detail an event changed. */
public enum TIMGroupTipsGroupInfoType {
	ModifyName, ModifyIntroduction, ModifyNotification, ModifyFaceUrl, ModifyOwner
}
