package com.tencent.qcloud.suixinbo.presenters;

import android.content.Context;

/** Stand-in for the suixinbo live demo's room server client: that server is not rebuilt, so no room is assigned. */
public class OKhttpHelper {
	private static final OKhttpHelper instance = new OKhttpHelper();

	public static OKhttpHelper getInstance() {
		return instance;
	}

	/**
	 * Empty body: nothing asks a server for a room, so MySelfInfo.getMyRoomNum() stays at -1.
	 */
	public void getMyRoomId(Context context) {
	}
}
