package com.coder.kzxt.utils;

import android.os.Build;
import android.os.Environment;

import com.coder.kzxt.im.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Constants {
	/** The app's server: every action is named after this prefix. */
	public static final String BASE_URL = "http://www.courses.example/Mobile/Index/";
	/** The server's list ("chip") actions. */
	public static final String BASE_CHIP = "http://www.courses.example/Mobile/Chip/";
	/** The server's root, before the picture paths some lists give (middlePicture). */
	public static final String URLHeader = "http://www.courses.example/";

	public static final Executor exec = Executors.newFixedThreadPool(5);
	/** The code of a successful answer, as the AsyncTasks that return it compare it. */
	public static final Integer ASYNCTASK_SUCCESS = 1000;
	public static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT >= 11;
	/** How a list task loads: the first page, one more page, or a pull-down refresh. */
	public static final int LOADINIT = 0, LOADMORE = 1, LOADREFRESH = 2;
	public static final boolean API_LEVEL_19 = Build.VERSION.SDK_INT >= 19;
	/** The older version's settings file and its folder on the SD card (downloads, pictures). */
	public static final String share_pre_name = "wyzc";
	public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/wyzc";

	public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/kzxt/";
	public static final String POST_ORIGINAL_PHOTO = ROOT + "photo/";
	public static final String SPREAD = ROOT + "spread/";
	/** The person centre's cover pictures and the face pictures taken for it. */
	public static final String BG_PIC_URL = ROOT + "bg/";
	public static final String HEAD_PIC_URL = ROOT + "head/";
	/** The chat's pictures and voice recordings, as downloaded. */
	public static final String CHAT_PICTURE = ROOT + "chat/picture/";
	public static final String CHAT_RECORD = ROOT + "chat/record";

	/** The IM app the server's user signatures are for (set from getTencentUserSignAction). */
	public static int ACCOUNT_TYPE;
	public static int SDK_APPID;
	/** The signed-in user's conversations as the conversation list last showed them (searched by SearchChatListActivity). */
	public static List<UserInfo> imUserInfos = new ArrayList<UserInfo>();
}
