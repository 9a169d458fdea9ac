package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent TIM: a message, its elements and its conversation. */
public class TIMMessage {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	private TIMConversation conversation;

	public int addElement(TIMElem elem) {
		elems.add(elem);
		return 0;
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}

	public void setConversation(TIMConversation conversation) {
		this.conversation = conversation;
	}

	public TIMConversation getConversation() {
		return conversation;
	}
}
