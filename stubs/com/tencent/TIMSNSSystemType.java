package com.tencent;

/** Stand-in for Tencent TIM: kinds of friendship system notices. */
public enum TIMSNSSystemType {
	INVALID, TIM_SNS_SYSTEM_ADD_FRIEND, TIM_SNS_SYSTEM_DEL_FRIEND
}
