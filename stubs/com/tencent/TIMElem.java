package com.tencent;

/** Stand-in for Tencent TIM: one element of a message. */
public class TIMElem {
	protected TIMElemType type = TIMElemType.Invalid;

	public TIMElemType getType() {
		return type;
	}
}
