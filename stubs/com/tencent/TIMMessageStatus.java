package com.tencent;

/** Stand-in for Tencent TIM: where a message stands. */
public enum TIMMessageStatus {
	Invalid, Sending, SendSucc, SendFail, HasDeleted
}
