package com.tencent;

/** Stand-in for Tencent TIM: the kind of a conversation. */
public enum TIMConversationType {
	Invalid, C2C, Group, System
}
