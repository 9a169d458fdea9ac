package com.tencent;

/** Stand-in for Tencent TIM: a conversation with a user or a group. */
public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;

	public TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	public String getPeer() {
		return peer;
	}
}
