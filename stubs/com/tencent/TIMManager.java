package com.tencent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Tencent TIM, the IM service: a small in-memory replacement (see IMService). A login succeeds only with
 * the user signature the app's server issued for that identifier (an HMAC over "sdkAppId:identifier" with the app's
 * secret). getInstance() is the app's account; getInstanceById(id) is another account in the same process.
 */
public class TIMManager {
	/** The secret the app's server signs IM users with (the backend stand-in uses the same). */
	public static final String SECRET = "kzxt-im-secret";
	private static final TIMManager instance = new TIMManager();
	private static final Map<String, TIMManager> others = new HashMap<String, TIMManager>();
	private String loginUser;
	private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();

	public static TIMManager getInstance() {
		return instance;
	}

	public static synchronized TIMManager getInstanceById(String identifier) {
		TIMManager m = others.get(identifier);
		if (m == null) {
			m = new TIMManager();
			others.put(identifier, m);
		}
		return m;
	}

	static synchronized void clearListeners() {
		instance.listeners.clear();
		for (TIMManager m : others.values()) {
			m.listeners.clear();
		}
	}

	/** The accounts signed in as user. */
	static synchronized List<TIMManager> signedIn(String user) {
		List<TIMManager> out = new ArrayList<TIMManager>();
		if (user.equals(instance.loginUser)) {
			out.add(instance);
		}
		for (TIMManager m : others.values()) {
			if (user.equals(m.loginUser)) {
				out.add(m);
			}
		}
		return out;
	}

	public static String sign(int sdkAppId, String identifier) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return Base64.getEncoder().encodeToString(mac.doFinal((sdkAppId + ":" + identifier).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
		if (user.getIdentifier().isEmpty() || !sign(sdkAppId, user.getIdentifier()).equals(userSig)) {
			loginUser = null;
			cb.onError(70001, "userSig is not valid");
			return;
		}
		loginUser = user.getIdentifier();
		cb.onSuccess();
	}

	public void logout(TIMCallBack cb) {
		loginUser = null;
		cb.onSuccess();
	}

	/** The identifier logged in, or null. */
	public String getLoginUser() {
		return loginUser;
	}

	public void addMessageListener(TIMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The signed-in user's conversation with a user (C2C) or a group. */
	public TIMConversation getConversation(TIMConversationType type, String peer) {
		return new TIMConversation(type, peer, null, this);
	}

	public long getConversationCount() {
		return IMService.boxes(loginUser).size();
	}

	/** The signed-in user's conversations, the one with the latest message first. */
	public TIMConversation getConversationByIndex(long index) {
		IMService.Box b = IMService.boxes(loginUser).get((int) index);
		return getConversation(b.type, b.peer);
	}

	/** Tells the listeners, in order, until one takes the message. */
	void hear(TIMMessage msg) {
		if (loginUser == null || !loginUser.equals(msg.getConversation().owner())) {
			return;
		}
		List<TIMMessage> list = new ArrayList<TIMMessage>();
		list.add(msg);
		for (TIMMessageListener l : new ArrayList<TIMMessageListener>(listeners)) {
			if (l.onNewMessages(list)) {
				break;
			}
		}
	}
}
