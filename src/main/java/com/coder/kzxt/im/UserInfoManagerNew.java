package com.coder.kzxt.im;

import android.text.TextUtils;

import com.coder.kzxt.utils.PublicUtils;
import com.tencent.TIMFriendshipManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** The IM users the app knows, by identifier. */
public class UserInfoManagerNew {
	private static final UserInfoManagerNew instance = new UserInfoManagerNew();
	private final Map<String, UserInfo> users = new LinkedHashMap<String, UserInfo>();

	public static UserInfoManagerNew getInstance() {
		return instance;
	}

	public void ClearData() {
		users.clear();
	}

	/** Makes sure the user is known (added with its identifier as its name). */
	public void UpdateUsersList(String identifier) {
		if (!users.containsKey(identifier)) {
			UserInfo u = new UserInfo();
			u.setIdentifier(identifier);
			u.setNick(identifier);
			users.put(identifier, u);
		}
	}

	public UserInfo get(String identifier) {
		return users.get(identifier);
	}

	public Map<String, UserInfo> getUsersList() {
		return users;
	}

	public String getDisplayName(String identifier) {
		UserInfo u = users.get(identifier);
		return u == null || TextUtils.isEmpty(u.getNick()) ? identifier : u.getNick();
	}

	/** The IM stand-in keeps no black list: nothing to fetch. */
	public void getBlackListFromServer() {
	}

	/** The IM stand-in keeps no group list: nothing to fetch. */
	public void getGroupListFromServer() {
	}

	/** Gives the signed-in user's IM profile the app's name and face, so that others see them. */
	public void setMyProfile(PublicUtils pu) {
		TIMFriendshipManager.getInstance().setNickName(pu.getUname(), null);
		TIMFriendshipManager.getInstance().setFaceUrl(pu.getUface(), null);
	}
}
