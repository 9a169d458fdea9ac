/*
 * Plain holder with no logic of its own. Every string field starts as the empty string, not null,
 * so a row that UserInfoManagerNew.UpdateUsersList creates with only identifier and nick set still
 * reads empty strings for its face, header and name card.
 */
package com.coder.kzxt.im;

import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;

/** An IM user (or group) as the chat lists show it: name, face, last message and unread count. */
public class UserInfo {
	/**
	 * Key of the row: UserInfoManagerNew stores each UserInfo in its map under this same value.
	 */
	private String identifier = "";
	private String nick = "";
	private String nameCard = "";
	private String userFace = "";
	private String header = "";
	/**
	 * Unread messages for the row; 0 until setCount is called.
	 */
	private long count;
	/**
	 * False by default, so a row counts as one-to-one until setIsGroupMsg(true) is called.
	 */
	private boolean isGroupMsg;
	private TIMMessage message;
	/**
	 * Starts as ReceiveAndNotify, and the class has no setter for it, so every instance reports
	 * that option.
	 */
	private TIMGroupReceiveMessageOpt receiveMessageOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setNameCard(String nameCard) {
		this.nameCard = nameCard;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public boolean getIsGroupMsg() {
		return isGroupMsg;
	}

	public void setIsGroupMsg(boolean isGroupMsg) {
		this.isGroupMsg = isGroupMsg;
	}

	public TIMMessage getMessage() {
		return message;
	}

	public void setMessage(TIMMessage message) {
		this.message = message;
	}

	public TIMGroupReceiveMessageOpt getReceiveMessageOpt() {
		return receiveMessageOpt;
	}
}
