/*
 * Builds the conversation list from the IM SDK each time the screen resumes and whenever a new
 * message arrives. load asks every conversation for its last message in parallel. named then
 * fetches profiles for the one-to-one peers, and show sorts the entries newest first and replaces
 * both the adapter's list and the shared Constants.imUserInfos. If no IM user is signed in,
 * onResume signs in first and loads only on success. The message listener is added in onCreate and
 * removed in onDestroy.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.ChatHistoryAdapter;
import com.coder.kzxt.im.LoginImAsynTask;
import com.coder.kzxt.im.UserInfo;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.PushUtil;
import com.coder.wyzc.activity.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The signed-in user's conversations, each with its last message and unread count; opens a chat or the search. */
public class ChatListHistoryActivity extends Activity {
	private PublicUtils pu;
	private ListView listView;
	private View noInfo;
	private final List<UserInfo> users = new ArrayList<UserInfo>();
	private ChatHistoryAdapter adapter;

	private final TIMMessageListener listener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			// Any new message, in any conversation, reloads the whole list.
			load();
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		pu = new PublicUtils(this);
		((TextView) findViewById(R.id.title)).setText(R.string.chat_list);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ChatListHistoryActivity.this, SearchChatListActivity.class));
			}
		});
		noInfo = findViewById(R.id.no_chat);
		listView = (ListView) findViewById(R.id.chat_history_list);
		adapter = new ChatHistoryAdapter(this, users);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo u = users.get(position);
				Intent intent = new Intent(ChatListHistoryActivity.this, ChatNewActivity.class);
				intent.putExtra("chatType", u.getIsGroupMsg() ? ChatNewActivity.CHATTYPE_GROUP : ChatNewActivity.CHATTYPE_C2C);
				intent.putExtra("userName", u.getNick());
				intent.putExtra("userId", u.getIdentifier());
				intent.putExtra("itemPos", position);
				startActivity(intent);
			}
		});
		TIMManager.getInstance().addMessageListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		PushUtil.resetPushNum();
		if (TIMManager.getInstance().getLoginUser() != null) {
			UserInfoManagerNew.getInstance().setMyProfile(pu);
			load();
		} else {
			new LoginImAsynTask(this, new LoginImAsynTask.ImLoginResult() {
				@Override
				public void imLoginSuccess() {
					UserInfoManagerNew.getInstance().setMyProfile(pu);
					load();
				}

				@Override
				public void imLoginFail(int code, String msg) {
					PublicUtils.makeToast(ChatListHistoryActivity.this, msg);
				}
			}).execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		TIMManager.getInstance().removeMessageListener(listener);
		super.onDestroy();
	}

	/** Reads every conversation's last message, then the names and faces of the users talked with. */
	private void load() {
		final TIMManager im = TIMManager.getInstance();
		final long n = im.getConversationCount();
		final List<UserInfo> found = new ArrayList<UserInfo>();
		if (n == 0) {
			show(found);
			return;
		}
		// Counts the callbacks still outstanding; it is held in an array so the anonymous
		// callbacks can decrement it. Whichever callback, success or error, brings it to zero
		// calls named exactly once. Example: with 3 conversations, two successes and one error
		// bring it to 0 on the third, and named gets at most 2 entries.
		final int[] left = {(int) n};
		for (long i = 0; i < n; i++) {
			final TIMConversation c = im.getConversationByIndex(i);
			// Asks for only the newest message; a conversation with no messages is left out of the
			// list.
			c.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
				@Override
				public void onError(int code, String desc) {
					if (--left[0] == 0) {
						named(found);
					}
				}

				@Override
				public void onSuccess(List<TIMMessage> msgs) {
					if (!msgs.isEmpty()) {
						UserInfo u = new UserInfo();
						// The peer id also serves as the name until named replaces it with the
						// profile nickname.
						u.setIdentifier(c.getPeer());
						u.setNick(c.getPeer());
						u.setIsGroupMsg(c.getType() == TIMConversationType.Group);
						u.setMessage(msgs.get(0));
						u.setCount(c.getUnreadMessageNum());
						found.add(u);
					}
					if (--left[0] == 0) {
						named(found);
					}
				}
			});
		}
	}

	private void named(final List<UserInfo> found) {
		// Group conversations keep their peer id as the name; only one-to-one peers are looked up.
		List<String> ids = new ArrayList<String>();
		for (UserInfo u : found) {
			if (!u.getIsGroupMsg()) {
				ids.add(u.getIdentifier());
			}
		}
		TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
			@Override
			public void onError(int code, String desc) {
				// A failed profile lookup still shows the list, with ids in place of names.
				show(found);
			}

			@Override
			public void onSuccess(List<TIMUserProfile> profiles) {
				for (TIMUserProfile p : profiles) {
					for (UserInfo u : found) {
						if (!u.getIsGroupMsg() && u.getIdentifier().equals(p.getIdentifier())) {
							// An empty nickname keeps the peer id as the name, while the face url
							// is set either way.
							if (!p.getNickName().isEmpty()) {
								u.setNick(p.getNickName());
							}
							u.setUserFace(p.getFaceUrl());
						}
					}
				}
				show(found);
			}
		});
	}

	private void show(List<UserInfo> found) {
		// Orders by each entry's last-message time, newest first. Every entry has a message,
		// because empty conversations were skipped in load.
		Collections.sort(found, (a, b) -> Long.compare(b.getMessage().timestamp(), a.getMessage().timestamp()));
		users.clear();
		users.addAll(found);
		// A separate copy, so later changes to users do not alter the shared list.
		Constants.imUserInfos = new ArrayList<UserInfo>(found);
		adapter.notifyDataSetChanged();
		noInfo.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
