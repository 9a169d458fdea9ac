package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent TIM: a message, its elements, its sender and the conversation it is in. */
public class TIMMessage {
	private final List<TIMElem> elems = new ArrayList<TIMElem>();
	private TIMConversation conversation;
	private TIMMessageStatus status = TIMMessageStatus.Sending;
	private String sender = "";
	private String msgId = "";
	private long seq;
	private long timestamp = System.currentTimeMillis() / 1000;
	private boolean self = true;
	private TIMUserProfile senderProfile;
	private TIMGroupMemberInfo memberInfo;

	public int addElement(TIMElem elem) {
		elems.add(elem);
		return 0;
	}

	public TIMElem getElement(int i) {
		return elems.get(i);
	}

	public long getElementCount() {
		return elems.size();
	}

	public void setConversation(TIMConversation conversation) {
		this.conversation = conversation;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	public TIMMessageStatus status() {
		return status;
	}

	void setStatus(TIMMessageStatus status) {
		this.status = status;
	}

	/** Seconds since 1970 when the service took the message. */
	public long timestamp() {
		return timestamp;
	}

	public String getSender() {
		return sender;
	}

	public String getMsgId() {
		return msgId;
	}

	long seq() {
		return seq;
	}

	public boolean isSelf() {
		return self;
	}

	public TIMUserProfile getSenderProfile() {
		return senderProfile;
	}

	/** The sender as a member of the group, for group messages (null otherwise). */
	public TIMGroupMemberInfo getSenderGroupMemberProfile() {
		return memberInfo;
	}

	/** Deletes the message from its conversation. */
	public boolean remove() {
		boolean removed = IMService.remove(this);
		if (removed) {
			status = TIMMessageStatus.HasDeleted;
		}
		return removed;
	}

	void stamp(String sender, String msgId, long seq, TIMUserProfile profile, TIMGroupMemberInfo memberInfo) {
		this.sender = sender;
		this.msgId = msgId;
		this.seq = seq;
		this.timestamp = System.currentTimeMillis() / 1000;
		this.senderProfile = profile;
		this.memberInfo = memberInfo;
	}

	/** The receiver's copy of a message sent. */
	TIMMessage copyFor(TIMConversation conv) {
		TIMMessage m = new TIMMessage();
		m.elems.addAll(elems);
		m.conversation = conv;
		m.status = TIMMessageStatus.SendSucc;
		m.sender = sender;
		m.msgId = msgId;
		m.seq = seq;
		m.timestamp = timestamp;
		m.self = sender.equals(conv.owner());
		m.senderProfile = senderProfile;
		m.memberInfo = memberInfo;
		return m;
	}
}
