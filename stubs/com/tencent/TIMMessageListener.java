package com.tencent;

import java.util.List;

/** Stand-in for Tencent TIM: hears the messages that arrive for the signed-in user; true ends the chain of listeners. */
public interface TIMMessageListener {
	boolean onNewMessages(List<TIMMessage> msgs);
}
