package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Tencent TIM: the in-memory IM service behind the TIM classes. It holds the users' profiles, the groups
 * and their members, and every user's conversations; a message sent is stored for its sender and delivered to each
 * receiver's conversation, and the listeners of a receiver who is signed in hear it on the main thread.
 */
public final class IMService {
	static final Map<String, TIMUserProfile> profiles = new HashMap<String, TIMUserProfile>();
	static final Map<String, Map<String, TIMGroupMemberRoleType>> groups = new HashMap<String, Map<String, TIMGroupMemberRoleType>>();
	/** user -> conversation key -> box, in the order of their last message. */
	static final Map<String, Map<String, Box>> boxes = new HashMap<String, Map<String, Box>>();
	private static long seq;

	static class Box {
		final TIMConversationType type;
		final String peer;
		final List<TIMMessage> msgs = new ArrayList<TIMMessage>();
		long unread;
		long last;

		Box(TIMConversationType type, String peer) {
			this.type = type;
			this.peer = peer;
		}
	}

	private IMService() {
	}

	/** Forgets every profile, group, message and listener (the service's accounts stay signed in). */
	public static synchronized void reset() {
		profiles.clear();
		groups.clear();
		boxes.clear();
		TIMManager.clearListeners();
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static synchronized TIMUserProfile profile(String user) {
		TIMUserProfile p = profiles.get(user);
		if (p == null) {
			p = new TIMUserProfile(user);
			profiles.put(user, p);
		}
		return p;
	}

	static synchronized Box box(String user, TIMConversationType type, String peer) {
		Map<String, Box> mine = boxes.get(user);
		if (mine == null) {
			mine = new LinkedHashMap<String, Box>();
			boxes.put(user, mine);
		}
		String key = type + ":" + peer;
		Box b = mine.get(key);
		if (b == null) {
			b = new Box(type, peer);
			mine.put(key, b);
		}
		return b;
	}

	/** The user's conversations, the latest first. */
	static synchronized List<Box> boxes(String user) {
		List<Box> list = new ArrayList<Box>();
		if (user != null && boxes.containsKey(user)) {
			list.addAll(boxes.get(user).values());
		}
		Collections.sort(list, (a, b) -> Long.compare(b.last, a.last));
		return list;
	}

	/** Stores a message sent by user in conversation conv and delivers it; returns 0 or the SDK's error code. */
	static synchronized int send(String user, TIMConversation conv, TIMMessage msg) {
		if (user == null) {
			return 6014;
		}
		List<String> to = new ArrayList<String>();
		TIMGroupMemberInfo member = null;
		if (conv.getType() == TIMConversationType.Group) {
			Map<String, TIMGroupMemberRoleType> members = groups.get(conv.getPeer());
			if (members == null || !members.containsKey(user)) {
				return 10007;
			}
			member = new TIMGroupMemberInfo(user, members.get(user), "");
			for (String m : members.keySet()) {
				if (!m.equals(user)) {
					to.add(m);
				}
			}
		} else {
			to.add(conv.getPeer());
		}
		long id = ++seq;
		for (int i = 0; i < msg.getElementCount(); i++) {
			TIMElem e = msg.getElement(i);
			if (e instanceof TIMImageElem && !((TIMImageElem) e).upload("img" + id)) {
				return 6004;
			}
		}
		msg.stamp(user, "msg" + id, id, profile(user).copy(), member);
		Box mine = box(user, conv.getType(), conv.getPeer());
		if (!mine.msgs.contains(msg)) {
			mine.msgs.add(msg);
		}
		mine.last = id;
		for (String r : to) {
			String peer = conv.getType() == TIMConversationType.Group ? conv.getPeer() : user;
			deliver(r, msg.copyFor(new TIMConversation(conv.getType(), peer, r)));
		}
		return 0;
	}

	/** Puts a message into the receiver's conversation and tells the receiver's listeners. */
	static synchronized void deliver(String user, final TIMMessage copy) {
		Box b = box(user, copy.getConversation().getType(), copy.getConversation().getPeer());
		b.msgs.add(copy);
		b.unread++;
		b.last = copy.seq();
		for (final TIMManager m : TIMManager.signedIn(user)) {
			post(new Runnable() {
				@Override
				public void run() {
					m.hear(copy);
				}
			});
		}
	}

	/** Adds user to a group (made when first joined) and tells the members. */
	static synchronized int join(String user, String groupId) {
		if (user == null) {
			return 6014;
		}
		Map<String, TIMGroupMemberRoleType> members = groups.get(groupId);
		if (members == null) {
			members = new LinkedHashMap<String, TIMGroupMemberRoleType>();
			groups.put(groupId, members);
		}
		if (members.containsKey(user)) {
			return 0;
		}
		members.put(user, TIMGroupMemberRoleType.Normal);
		tips(groupId, TIMGroupTipsType.Join, user);
		return 0;
	}

	static synchronized int quit(String user, String groupId) {
		Map<String, TIMGroupMemberRoleType> members = groups.get(groupId);
		if (user == null || members == null || members.remove(user) == null) {
			return 10007;
		}
		tips(groupId, TIMGroupTipsType.Quit, user);
		return 0;
	}

	private static void tips(String groupId, TIMGroupTipsType type, String user) {
		long id = ++seq;
		TIMMessage msg = new TIMMessage();
		msg.addElement(new TIMGroupTipsElem(type, user));
		msg.stamp(user, "msg" + id, id, profile(user).copy(), null);
		for (String m : groups.get(groupId).keySet()) {
			deliver(m, msg.copyFor(new TIMConversation(TIMConversationType.Group, groupId, m)));
		}
	}

	static synchronized boolean remove(TIMMessage msg) {
		String owner = msg.getConversation() == null ? null : msg.getConversation().owner();
		if (owner == null || !boxes.containsKey(owner)) {
			return false;
		}
		for (Box b : boxes.get(owner).values()) {
			if (b.msgs.remove(msg)) {
				return true;
			}
		}
		return false;
	}
}
