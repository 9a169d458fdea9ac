package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent TIM: a conversation with a user or a group, as one signed-in user sees it. */
public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;
	private final String owner;
	private final TIMManager manager;

	public TIMConversation(TIMConversationType type, String peer) {
		this(type, peer, null, TIMManager.getInstance());
	}

	TIMConversation(TIMConversationType type, String peer, String owner) {
		this(type, peer, owner, null);
	}

	TIMConversation(TIMConversationType type, String peer, String owner, TIMManager manager) {
		this.type = type;
		this.peer = peer;
		this.owner = owner;
		this.manager = manager;
	}

	/** The user whose conversation this is. */
	String owner() {
		return manager != null ? manager.getLoginUser() : owner;
	}

	public TIMConversationType getType() {
		return type;
	}

	public String getPeer() {
		return peer;
	}

	/** Sends the message; the answer comes on the main thread, as from the SDK. */
	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
		msg.setConversation(this);
		msg.setStatus(TIMMessageStatus.Sending);
		final int code = IMService.send(owner(), this, msg);
		IMService.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					msg.setStatus(TIMMessageStatus.SendSucc);
					if (cb != null) {
						cb.onSuccess(msg);
					}
				} else {
					msg.setStatus(TIMMessageStatus.SendFail);
					if (cb != null) {
						cb.onError(code, "send failed");
					}
				}
			}
		});
	}

	/** Up to count messages before last (or the latest), the newest first. */
	public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
		final List<TIMMessage> out = new ArrayList<TIMMessage>();
		String user = owner();
		if (user == null) {
			IMService.post(() -> cb.onError(6014, "not logged in"));
			return;
		}
		synchronized (IMService.class) {
			List<TIMMessage> all = IMService.box(user, type, peer).msgs;
			int end = last == null ? all.size() : all.indexOf(last);
			if (end < 0) {
				end = all.size();
			}
			for (int i = end - 1; i >= 0 && out.size() < count; i--) {
				out.add(all.get(i));
			}
		}
		IMService.post(() -> cb.onSuccess(out));
	}

	public long getUnreadMessageNum() {
		String user = owner();
		return user == null ? 0 : IMService.box(user, type, peer).unread;
	}

	public void setReadMessage() {
		String user = owner();
		if (user != null) {
			IMService.box(user, type, peer).unread = 0;
		}
	}
}
