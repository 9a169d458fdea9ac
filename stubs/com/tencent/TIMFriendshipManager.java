/*
 * Profile edits write into IMService's shared profiles; callbacks run on the main thread, and with
 * no user signed in, set reports 6014 and changes nothing.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Tencent TIM: the signed-in user's profile and the profiles of others, held by IMService. */
public class TIMFriendshipManager {
	private final TIMManager manager;

	private TIMFriendshipManager(TIMManager manager) {
		this.manager = manager;
	}

	public static TIMFriendshipManager getInstance() {
		return new TIMFriendshipManager(TIMManager.getInstance());
	}

	public static TIMFriendshipManager getInstanceById(String identifier) {
		return new TIMFriendshipManager(TIMManager.getInstanceById(identifier));
	}

	public void setNickName(String nick, TIMCallBack cb) {
		set(nick, null, cb);
	}

	public void setFaceUrl(String url, TIMCallBack cb) {
		set(null, url, cb);
	}

	private void set(String nick, String face, final TIMCallBack cb) {
		final String user = manager.getLoginUser();
		if (user != null) {
			synchronized (IMService.class) {
				TIMUserProfile p = IMService.profile(user);
				if (nick != null) {
					p.nickName = nick;
				}
				if (face != null) {
					p.faceUrl = face;
				}
			}
		}
		if (cb != null) {
			IMService.post(() -> {
				if (user == null) {
					cb.onError(6014, "not logged in");
				} else {
					cb.onSuccess();
				}
			});
		}
	}

	public void getUsersProfile(List<String> users, final TIMValueCallBack<List<TIMUserProfile>> cb) {
		final List<TIMUserProfile> out = new ArrayList<TIMUserProfile>();
		synchronized (IMService.class) {
			for (String u : users) {
				out.add(IMService.profile(u).copy());
			}
		}
		IMService.post(() -> cb.onSuccess(out));
	}
}
