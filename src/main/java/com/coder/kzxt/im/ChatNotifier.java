package com.coder.kzxt.im;

import android.content.Context;

import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.PushUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserProfile;

import java.util.List;

/** Hears every IM message of the signed-in user and raises the notification (PushUtil) for those of a chat not on screen. */
public class ChatNotifier implements TIMMessageListener {
	private static ChatNotifier instance;
	/** The chat on screen, as "type:peer", or null. */
	private static String showing;
	private final Context context;

	private ChatNotifier(Context context) {
		this.context = context;
	}

	/** Starts listening for the app (once; a later call replaces the listener). */
	public static void register(Context app) {
		if (instance != null) {
			TIMManager.getInstance().removeMessageListener(instance);
		}
		instance = new ChatNotifier(app.getApplicationContext());
		showing = null;
		TIMManager.getInstance().addMessageListener(instance);
	}

	/** The chat a screen shows (or null when it leaves), whose messages raise no notification. */
	public static void setShowing(TIMConversationType type, String peer) {
		showing = peer == null ? null : type + ":" + peer;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		for (TIMMessage msg : msgs) {
			TIMConversation c = msg.getConversation();
			if (msg.isSelf() || msg.getElementCount() == 0 || msg.getElement(0).getType() == TIMElemType.GroupTips
					|| (c.getType() + ":" + c.getPeer()).equals(showing)) {
				continue;
			}
			TIMUserProfile p = msg.getSenderProfile();
			new PublicUtils(context).setChatNickName(p == null || p.getNickName().isEmpty() ? msg.getSender() : p.getNickName());
			PushUtil.PushNotify(msg, context);
		}
		return false;
	}
}
