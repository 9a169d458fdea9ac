/*
 * Pairs a teacher list with the chat of the teacher picked in it. A message listener, added to
 * TIMManager in the constructor and removed in dismiss, appends messages from the teacher on show
 * and counts unread ones for the others. select switches the shared conversation field, empties
 * entities and loads history, merging in what arrived meanwhile. Sending appends to the same list
 * before the message goes out.
 */
package com.coder.kzxt.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.coder.kzxt.adapter.ChatMsgListAdapter;
import com.coder.kzxt.adapter.VideoChatHistoryAdapter;
import com.coder.kzxt.entity.ChatEntity;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/** In a live room: the private chats with the room's teachers, one teacher at a time. */
public class VideoChatHistoryDialog extends Dialog {
	private final Activity activity;
	private final PublicUtils pu;
	private final List<UserInfo> teachers;
	/**
	 * The rows msgAdapter draws, oldest first; it is changed in place, so each change is followed
	 * by notifyDataSetChanged.
	 */
	private final List<ChatEntity> entities = new ArrayList<ChatEntity>();
	private final VideoChatHistoryAdapter teacherAdapter;
	private final ChatMsgListAdapter msgAdapter;
	private final ListView msgList;
	private final EditText input;
	/**
	 * Null until select runs; while null, the send button does nothing and incoming messages only
	 * raise counts.
	 */
	private TIMConversation conversation;

	private final TIMMessageListener listener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			for (TIMMessage m : msgs) {
				// Messages from the teacher on show join the list and are marked read at once.
				if (conversation != null && m.getConversation().getType() == TIMConversationType.C2C
						&& m.getConversation().getPeer().equals(conversation.getPeer())) {
					add(m);
					conversation.setReadMessage();
				} else if (m.getConversation().getType() == TIMConversationType.C2C) {
					// A one-to-one message from another teacher raises that teacher's unread
					// count; any other message changes nothing.
					for (UserInfo t : teachers) {
						if (t.getIdentifier().equals(m.getConversation().getPeer())) {
							t.setCount(t.getCount() + 1);
						}
					}
				}
			}
			msgAdapter.notifyDataSetChanged();
			teacherAdapter.notifyDataSetChanged();
			return false;
		}
	};

	public VideoChatHistoryDialog(Activity activity, List<UserInfo> teachers) {
		super(activity);
		this.activity = activity;
		this.teachers = teachers;
		pu = new PublicUtils(activity);
		setContentView(R.layout.dialog_video_chat_history);
		ListView teacherList = (ListView) findViewById(R.id.chat_teachers);
		teacherAdapter = new VideoChatHistoryAdapter(activity, teachers);
		teacherList.setAdapter(teacherAdapter);
		teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		msgList = (ListView) findViewById(R.id.chat_list);
		msgAdapter = new ChatMsgListAdapter(activity, this, entities);
		msgList.setAdapter(msgAdapter);
		input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (conversation != null && !TextUtils.isEmpty(text)) {
					TIMMessage msg = new TIMMessage();
					TIMTextElem elem = new TIMTextElem();
					elem.setText(text);
					msg.addElement(elem);
					input.setText("");
					sendMsgContent(msg);
				}
			}
		});
		TIMManager.getInstance().addMessageListener(listener);
		// select(0) reads teachers.get(0), so with no teachers nothing is selected and
		// conversation stays null.
		if (!teachers.isEmpty()) {
			select(0);
		}
	}

	/** Shows the chat with the teacher at that place of the list. */
	private void select(int position) {
		teacherAdapter.setSelect(position);
		UserInfo t = teachers.get(position);
		t.setCount(0);
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, t.getIdentifier());
		entities.clear();
		msgAdapter.notifyDataSetChanged();
		// c pins the conversation this load belongs to: if another teacher is picked before the
		// answer comes, onSuccess drops the stale history.
		final TIMConversation c = conversation;
		c.getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				PublicUtils.makeToast(activity, desc);
			}

			@Override
			public void onSuccess(List<TIMMessage> msgs) {
				if (c != conversation) {
					return;
				}
				// Rows added while the load ran are kept if the history lacks them and they are no
				// older than its newest message, msgs.get(0): with the newest at 100, a live
				// message at 105 stays after the history.
				List<ChatEntity> later = new ArrayList<ChatEntity>();
				for (ChatEntity e : entities) {
					if (!msgs.contains(e.getMessage()) && (msgs.isEmpty() || e.getTime() >= msgs.get(0).timestamp())) {
						later.add(e);
					}
				}
				entities.clear();
				// The history is walked from its last entry back, so the list ends with
				// msgs.get(0).
				for (int i = msgs.size() - 1; i >= 0; i--) {
					add(msgs.get(i));
				}
				entities.addAll(later);
				c.setReadMessage();
				msgAdapter.notifyDataSetChanged();
			}
		});
	}

	private void add(TIMMessage msg) {
		ChatEntity e = new ChatEntity(msg, TIMConversationType.C2C);
		// Own messages take the user's name and face from PublicUtils; callers redraw, but add
		// scrolls to the new last row.
		if (e.getIsSelf()) {
			e.setSenderName(pu.getUname());
			e.setFaceUrl(pu.getUface());
		}
		entities.add(e);
		msgList.setSelection(entities.size() - 1);
	}

	/** Sends a message to the teacher on show (or sends again one that failed). */
	public void sendMsgContent(TIMMessage msg) {
		boolean shown = false;
		for (ChatEntity e : entities) {
			// Identity decides whether the message is already a row, so a resent row is not added
			// twice.
			shown |= e.getMessage() == msg;
		}
		if (!shown) {
			add(msg);
		}
		msgAdapter.notifyDataSetChanged();
		// Needs conversation set by select; either result redraws the list, and an error also
		// shows its description.
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				msgAdapter.notifyDataSetChanged();
				PublicUtils.makeToast(activity, desc);
			}

			@Override
			public void onSuccess(TIMMessage sent) {
				msgAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void dismiss() {
		TIMManager.getInstance().removeMessageListener(listener);
		super.dismiss();
	}
}
