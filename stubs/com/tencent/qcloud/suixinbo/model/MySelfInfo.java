package com.tencent.qcloud.suixinbo.model;

import android.content.Context;

/** Stand-in for the suixinbo live demo's record of the signed-in IM user. */
public class MySelfInfo {
	private static final MySelfInfo instance = new MySelfInfo();
	private String id = "", userSig = "";
	private int myRoomNum = -1;

	public static MySelfInfo getInstance() {
		return instance;
	}

	private int idStatus;

	public int getIdStatus() {
		return idStatus;
	}

	public void setIdStatus(int idStatus) {
		this.idStatus = idStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserSig() {
		return userSig;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}

	public int getMyRoomNum() {
		return myRoomNum;
	}

	public void writeToCache(Context context) {
		context.getSharedPreferences("suixinbo_myself", Context.MODE_PRIVATE).edit()
				.putString("id", id).putString("userSig", userSig).putInt("myRoomNum", myRoomNum).commit();
	}
}
