package com.tencent.qcloud.suixinbo.model;

/** Stand-in for the suixinbo live demo's CurLiveInfo: the host and room of the live room about to open. */
public class CurLiveInfo {
	private static String hostID;
	private static int roomNum;

	public static String getHostID() {
		return hostID;
	}

	public static void setHostID(String id) {
		hostID = id;
	}

	public static int getRoomNum() {
		return roomNum;
	}

	public static void setRoomNum(int num) {
		roomNum = num;
	}
}
