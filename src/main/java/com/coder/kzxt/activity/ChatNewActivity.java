/*
 * Runs one chat, either one-to-one or group, chosen by the chatType and userId extras. It holds
 * the IM conversation and a list of ChatEntity rows that the adapter shows. loadMessages rebuilds
 * that list from the newest 50 messages on each resume, and the listener appends incoming messages
 * for this peer. sendMsgContent appends and sends typed text or a picked picture. While the screen
 * is resumed, ChatNotifier is told which conversation is showing, and the listener is removed on
 * destroy.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ChatMsgListAdapter;
import com.coder.kzxt.entity.ChatEntity;
import com.coder.kzxt.im.ChatNotifier;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/** A chat with a user (C2C) or a class group: its messages, and text or a picture sent. */
public class ChatNewActivity extends Activity {
	public static final int CHATTYPE_C2C = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** Set when the chat comes back from an original picture it opened: the list is then not reloaded. */
	public static boolean bFromOrgPic = false;
	private static final int PICK_PICTURE = 1;

	private PublicUtils pu;
	private int chatType;
	private String userId;
	private String userName;
	private int itemPos;
	private TIMConversation conversation;
	private final List<ChatEntity> entities = new ArrayList<ChatEntity>();
	private ChatMsgListAdapter adapter;
	private ListView listView;
	private EditText input;

	private final TIMMessageListener listener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			boolean ours = false;
			for (TIMMessage m : msgs) {
				// Only messages whose conversation matches this chat's type and peer are added;
				// messages from other conversations are ignored here.
				if (m.getConversation().getType() == conversation.getType()
						&& m.getConversation().getPeer().equals(userId)) {
					add(m);
					ours = true;
				}
			}
			if (ours) {
				// Marks the conversation read while it is on screen, then redraws and scrolls to
				// the end.
				conversation.setReadMessage();
				showList();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_new);
		pu = new PublicUtils(this);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_C2C);
		userId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		itemPos = getIntent().getIntExtra("itemPos", 0);

		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(userName) ? userId : userName);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView notices = (TextView) findViewById(R.id.rightText);
		// Only group chats show the right-hand button, which opens NoticeActivity for this group's
		// id.
		if (chatType == CHATTYPE_GROUP) {
			notices.setVisibility(View.VISIBLE);
			notices.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChatNewActivity.this, NoticeActivity.class);
					intent.putExtra("chatRoomId", userId);
					startActivity(intent);
				}
			});
		}
		listView = (ListView) findViewById(R.id.chat_list);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new ChatMsgListAdapter(this, entities, chatType);
		listView.setAdapter(adapter);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					TIMMessage msg = new TIMMessage();
					TIMTextElem elem = new TIMTextElem();
					elem.setText(text);
					msg.addElement(elem);
					// Clears the input before sending; text that is empty after trimming sends
					// nothing.
					input.setText("");
					sendMsgContent(msg);
				}
			}
		});
		findViewById(R.id.chat_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
			}
		});

		// The conversation is created before the listener is added and before onResume, because
		// both onNewMessages and onResume read its type.
		conversation = TIMManager.getInstance().getConversation(
				chatType == CHATTYPE_GROUP ? TIMConversationType.Group : TIMConversationType.C2C, userId);
		UserInfoManagerNew.getInstance().setMyProfile(pu);
		TIMManager.getInstance().addMessageListener(listener);
	}

	private void add(TIMMessage msg) {
		ChatEntity e = new ChatEntity(msg, conversation.getType());
		// Own messages take the signed-in user's name and face from PublicUtils.
		if (e.getIsSelf()) {
			e.setSenderName(pu.getUname());
			e.setFaceUrl(pu.getUface());
		}
		entities.add(e);
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		// Scrolls so the last row, the newest message, is visible.
		listView.setSelection(adapter.getCount() - 1);
	}

	private void loadMessages() {
		// The reply is walked from its last item to its first, so its first item ends up at the
		// bottom of the list.
		conversation.getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				PublicUtils.makeToast(ChatNewActivity.this, desc);
			}

			@Override
			public void onSuccess(List<TIMMessage> msgs) {
				List<ChatEntity> later = new ArrayList<ChatEntity>();
				for (ChatEntity e : entities) {
					// Keeps entries that are not in the reply and are no older than its first
					// message, such as a message just sent but not yet returned; everything else
					// is rebuilt. Example: if the reply's first message has time 100, an entry at
					// 105 is kept and one at 90 is dropped. If the reply is empty, every current
					// entry is kept.
					if (!msgs.contains(e.getMessage()) && (msgs.isEmpty() || e.getTime() >= msgs.get(0).timestamp())) {
						later.add(e);
					}
				}
				entities.clear();
				for (int i = msgs.size() - 1; i >= 0; i--) {
					add(msgs.get(i));
				}
				entities.addAll(later);
				conversation.setReadMessage();
				showList();
			}
		});
	}

	/** Sends a message (or sends again one that failed) and shows it. */
	public void sendMsgContent(TIMMessage msg) {
		// Compares by identity, so a failed message that is sent again is already a row and is not
		// added twice.
		boolean shown = false;
		for (ChatEntity e : entities) {
			shown |= e.getMessage() == msg;
		}
		if (!shown) {
			add(msg);
		}
		showList();
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				// Both outcomes only redraw the rows; the entry stays in the list even when
				// sending fails.
				adapter.notifyDataSetChanged();
				PublicUtils.makeToast(ChatNewActivity.this, desc);
			}

			@Override
			public void onSuccess(TIMMessage sent) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sends only after a successful pick that returned a uri; a path that cannot be resolved
		// sends nothing.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = path(data.getData());
			if (!TextUtils.isEmpty(path)) {
				TIMMessage msg = new TIMMessage();
				TIMImageElem elem = new TIMImageElem();
				elem.setPath(path);
				msg.addElement(elem);
				sendMsgContent(msg);
			}
		}
	}

	private String path(Uri uri) {
		// A file uri gives its path directly. Other uris are looked up in MediaStore's DATA
		// column, and a missing cursor or an empty result gives null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (c == null) {
			return null;
		}
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return path;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		ChatNotifier.setShowing(conversation.getType(), userId);
		// The first resume after returning from an original picture skips the reload and clears
		// the flag.
		if (bFromOrgPic) {
			bFromOrgPic = false;
		} else {
			loadMessages();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Resets what onResume told ChatNotifier, so no conversation is marked as showing.
		ChatNotifier.setShowing(null, null);
	}

	@Override
	protected void onDestroy() {
		TIMManager.getInstance().removeMessageListener(listener);
		super.onDestroy();
	}
}
