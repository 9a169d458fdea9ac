package com.coder.kzxt.interfaces;

/** What GambitTriggerTask hands back: the operation done, or the server's message. */
public interface GambitTriggerInrerface {
	void requestTriggerSuccess(String opType);

	void requesTriggertError(String msg);
}
