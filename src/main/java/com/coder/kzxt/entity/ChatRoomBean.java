/*
 * Holds the parameters a client uses to register in a live chat room, as plain fields with getters
 * and setters and no logic between them. Most string getters turn a null field into an empty
 * string, so callers can use the result without a null check.
 */
package com.coder.kzxt.entity;

/**
 * 直播间注册参数
 *
 *
 */
public class ChatRoomBean {


	/**
	 * accountType : <ACCOUNT_TYPE>
	 * chatRoomId : 934
	 * userSig : <USER_SIG>
	 * isTeacher : 0
	 * sdkAppID : <SDK_APP_ID>
	 * identifier : 1000_2
	 */

	private String accountType;
	private String chatRoomId;
	private String userSig;
	private String isTeacher;
	private String sdkAppID;
	private String identifier;
	private int visitor;//是否是旁听，1表示旁听，0表示非旁听

	public String getAccountType() {
		return accountType==null?"":accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getChatRoomId() {
		return chatRoomId==null?"":chatRoomId;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public String getUserSig() {
		return userSig==null?"":userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public String getIdentifier() {
		return identifier==null?"":identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Because visitor is a primitive int, it reads 0 (not auditing) until it is set.
	 */
	public int getVisitor() {
		return visitor;
	}

	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}

	public String getSdkAppID() {
		return sdkAppID==null?"":sdkAppID;
	}

	public void setSdkAppID(String sdkAppID) {
		this.sdkAppID = sdkAppID;
	}

	/**
	 * Returns the stored value unchanged, so this is null until setIsTeacher is called, unlike the
	 * other string getters here.
	 */
	public String getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(String isTeacher) {
		this.isTeacher = isTeacher;
	}
}
