package com.coder.kzxt.entity;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;

/** One row of a chat: an IM message (or, with msgType 1, a line about a member such as "joined the room"). */
public class ChatEntity {
	private TIMMessage message;
	private TIMElem elem;
	private boolean isSelf;
	private boolean isGroupMsg;
	private TIMConversationType type;
	private String senderId = "";
	private String senderName = "";
	private String faceUrl = "";
	private int msgType;
	private String memberMsg = "";

	public ChatEntity() {
	}

	/** The row for the first element of a message of a conversation of the given type. */
	public ChatEntity(TIMMessage message, TIMConversationType type) {
		this.message = message;
		this.type = type;
		this.elem = message.getElementCount() > 0 ? message.getElement(0) : null;
		this.isSelf = message.isSelf();
		this.isGroupMsg = false;
		this.senderId = message.getSender();
		TIMUserProfile p = message.getSenderProfile();
		this.senderName = p == null || p.getNickName().isEmpty() ? message.getSender() : p.getNickName();
		this.faceUrl = p == null ? "" : p.getFaceUrl();
	}

	public TIMMessage getMessage() {
		return message;
	}

	public TIMElem getElem() {
		return elem;
	}

	public boolean getIsSelf() {
		return isSelf;
	}

	public boolean getIsGroupMsg() {
		return isGroupMsg;
	}

	public TIMConversationType getType() {
		return type;
	}

	public TIMMessageStatus getStatus() {
		return message == null ? TIMMessageStatus.Invalid : message.status();
	}

	/** Seconds since 1970. */
	public long getTime() {
		return message == null ? 0 : message.timestamp();
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	/** 0 for a message, 1 for a line about a member. */
	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMemberMsg() {
		return memberMsg;
	}

	public void setMemberMsg(String memberMsg) {
		this.memberMsg = memberMsg;
	}
}
