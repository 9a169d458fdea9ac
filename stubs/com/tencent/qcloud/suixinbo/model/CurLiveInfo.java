package com.tencent.qcloud.suixinbo.model;

/** Stand-in for the suixinbo live demo's record of the live room being entered: its host and room number. */
public class CurLiveInfo {
	private static String hostID = "";
	private static int roomNum = -1;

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
