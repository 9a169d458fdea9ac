package com.tencent;

/** Stand-in for Tencent TIM: how a group's messages are received. */
public enum TIMGroupReceiveMessageOpt {
	ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
