/*
 * Runs a live lesson screen. onCreate reads the lesson's extras and closes at once if there is no
 * audio/video context; otherwise it builds the two-page pager and the chat panel, and starts the
 * stream when aboutBegin is "0". Code holding getHandler() drives the screen with messages that
 * change the stream or the title, keep a share link, or open a recorded lesson. Chat runs over a
 * Tencent IM group conversation: the listener adds incoming messages for this room, sending works
 * only once the join has succeeded, and onDestroy removes the listener and leaves the group.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.CourseChatListAdapter;
import com.coder.kzxt.entity.ChatEntity;
import com.coder.kzxt.entity.ChatRoomBean;
import com.coder.kzxt.fragment.LiveLessonDetails_Fragment;
import com.coder.kzxt.fragment.LiveRecommendFragment;
import com.coder.kzxt.im.ChatNotifier;
import com.coder.kzxt.im.UserInfoManagerNew;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.VideoChatHistoryDialog;
import com.coder.wyzc.activity.R;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room: the lesson's stream, a pager of its details and recommended courses, and the room's chat (and the
 * private chats with its teachers). The live SDK assigns no room here, so the room plays the lesson's liveUrl.
 * Returns 6013 when the audio/video context was never started and 6014 when the chat room can't be entered.
 */
public class VideoLiveActivity extends FragmentActivity {
	private PublicUtils pu;
	private String liveLessonId, createUid, classId, publicCourse, courseId, liveUrl, liveTitle, chatRoomStatus,
			aboutBegin, chatRoomId, isJoinStudy, shareUrl;
	private ChatRoomBean chatRoom;
	private VideoView videoView;
	private TextView title;
	private ViewPager pager;
	private View chatLayout;
	private ListView chatList;
	private EditText chatInput;
	private CourseChatListAdapter chatAdapter;
	private final List<ChatEntity> entities = new ArrayList<ChatEntity>();
	private TIMConversation conversation;
	private LiveLessonDetails_Fragment details;
	/**
	 * Set by the join callback, either on success or on error 10013; until then the send button
	 * does nothing.
	 */
	private boolean joined;

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage can change views. Values come from the message's Bundle. 21 plays
	 * "uri" under the title "name", 22 returns to the lesson's own stream and title, 23 keeps
	 * shareUrl, and 24 passes five strings on to VideoViewPlayingActivity. Other codes are
	 * ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case 21:
				title.setText(b.getString("name"));
				play(b.getString("uri"));
				break;
			case 22:
				title.setText(liveTitle);
				play(liveUrl);
				break;
			case 23:
				shareUrl = b.getString("shareUrl");
				break;
			case 24:
				Intent intent = new Intent(VideoLiveActivity.this, VideoViewPlayingActivity.class);
				intent.putExtra("flag", b.getString("flag"));
				intent.putExtra("treeid", b.getString("treeid"));
				intent.putExtra("tree_name", b.getString("tree_name"));
				intent.putExtra("pic", b.getString("pic"));
				intent.putExtra("publicCourse", b.getString("publicCourse"));
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Only group messages whose peer is this chatRoomId are added, and the list is redrawn once
	 * per batch, only when at least one matched.
	 */
	private final TIMMessageListener listener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			boolean ours = false;
			for (TIMMessage m : msgs) {
				if (m.getConversation().getType() == TIMConversationType.Group && m.getConversation().getPeer().equals(chatRoomId)) {
					add(m);
					ours = true;
				}
			}
			if (ours) {
				showChat();
			}
			return false;
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		liveLessonId = i.getStringExtra("liveLessonId");
		createUid = i.getStringExtra("createUid");
		classId = i.getStringExtra("classId");
		publicCourse = i.getStringExtra("publicCourse");
		courseId = i.getStringExtra("courseId");
		liveUrl = i.getStringExtra("liveUrl");
		liveTitle = i.getStringExtra("liveTitle");
		chatRoomStatus = i.getStringExtra("chatRoomStatus");
		aboutBegin = i.getStringExtra("aboutBegin");
		chatRoomId = i.getStringExtra("chatRoomId");
		isJoinStudy = i.getStringExtra("isJoinStudy");
		// Saved on the MySelfInfo singleton before the context check, so it is set even when the
		// screen closes at once.
		MySelfInfo.getInstance().setIdStatus(i.getIntExtra("id_status", 0));
		// The check comes before setContentView, so when it fails nothing is inflated and the view
		// and chat fields stay null; onDestroy's null checks cover this case.
		if (!QavsdkControl.getInstance().hasAVContext()) {
			setResult(6013);
			finish();
			return;
		}
		setContentView(R.layout.activity_video_live);
		pu = new PublicUtils(this);
		chatRoom = new ChatRoomBean();
		chatRoom.setChatRoomId(chatRoomId);
		chatRoom.setIdentifier(MySelfInfo.getInstance().getId());
		chatRoom.setUserSig(MySelfInfo.getInstance().getUserSig());
		chatRoom.setSdkAppID(String.valueOf(Constants.SDK_APPID));
		chatRoom.setAccountType(String.valueOf(Constants.ACCOUNT_TYPE));
		// The user counts as teacher when the uid, as a string, equals createUid; isJoinStudy "2"
		// sets visitor to 1 and any other value sets it to 0.
		chatRoom.setIsTeacher(String.valueOf(pu.getUid()).equals(createUid) ? "1" : "0");
		chatRoom.setVisitor("2".equals(isJoinStudy) ? 1 : 0);

		title = (TextView) findViewById(R.id.title);
		title.setText(liveTitle);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoView = (VideoView) findViewById(R.id.live_video);
		initPager();
		initChat();
		// Only aboutBegin "0" starts the stream here; otherwise the video view stays idle until
		// message 21 or 22 arrives.
		if ("0".equals(aboutBegin)) {
			play(liveUrl);
		}
	}

	private void play(String uri) {
		// A null or empty uri leaves whatever is playing as it is.
		if (!TextUtils.isEmpty(uri)) {
			videoView.setVideoURI(Uri.parse(uri));
			videoView.start();
		}
	}

	private void initPager() {
		details = new LiveLessonDetails_Fragment();
		Bundle args = new Bundle();
		args.putString("createUid", createUid);
		args.putString("classId", classId);
		args.putString("liveLessonId", liveLessonId);
		args.putString("publicCourse", publicCourse);
		details.setArguments(args);
		// The recommend page gets its own copy of the same arguments, so the two fragments don't
		// share one Bundle.
		final LiveRecommendFragment recommend = new LiveRecommendFragment();
		recommend.setArguments(new Bundle(args));
		pager = (ViewPager) findViewById(R.id.live_pager);
		// Both page instances are made once above, and getItem hands back those instances rather
		// than new ones: details at 0, recommendations at 1.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? details : recommend;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		chatLayout = findViewById(R.id.live_chat_layout);
		findViewById(R.id.tab_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(0);
			}
		});
		findViewById(R.id.tab_recommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});
		// The chat tab leaves the pager's page alone and only swaps the pager for the chat panel;
		// showPage swaps them back.
		findViewById(R.id.tab_chat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setVisibility(View.GONE);
				chatLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showPage(int page) {
		chatLayout.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		pager.setCurrentItem(page);
	}

	private void initChat() {
		chatList = (ListView) findViewById(R.id.live_chat_list);
		chatInput = (EditText) findViewById(R.id.live_chat_input);
		chatAdapter = new CourseChatListAdapter(this, entities, 0);
		chatList.setAdapter(chatAdapter);
		findViewById(R.id.live_ask_teacher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VideoChatHistoryDialog(VideoLiveActivity.this, details.getTeacherLists()).show();
			}
		});
		// A chatRoomStatus of "0" returns before the send listener, the message listener and the
		// join are set up, so conversation stays null and onDestroy neither removes a listener nor
		// quits; the ask-teacher button above still works.
		if ("0".equals(chatRoomStatus)) {
			((TextView) findViewById(R.id.live_chat_closed)).setVisibility(View.VISIBLE);
			findViewById(R.id.live_chat_send).setEnabled(false);
			return;
		}
		findViewById(R.id.live_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = chatInput.getText().toString().trim();
				if (joined && !TextUtils.isEmpty(text)) {
					// The message is added to the list before it is sent. Both callbacks only
					// redraw, so a failed message stays in the list, and the SDK's error text is
					// shown as a toast.
					TIMMessage msg = new TIMMessage();
					TIMTextElem elem = new TIMTextElem();
					elem.setText(text);
					msg.addElement(elem);
					chatInput.setText("");
					add(msg);
					showChat();
					conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
						@Override
						public void onError(int code, String desc) {
							PublicUtils.makeToast(VideoLiveActivity.this, desc);
							chatAdapter.notifyDataSetChanged();
						}

						@Override
						public void onSuccess(TIMMessage sent) {
							chatAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		UserInfoManagerNew.getInstance().setMyProfile(pu);
		// The conversation and listener are set up before the join request, so messages that
		// arrive while the join is pending are still shown.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, chatRoom.getChatRoomId());
		TIMManager.getInstance().addMessageListener(listener);
		TIMGroupManager.getInstance().applyJoinGroup(chatRoom.getChatRoomId(), "", new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				if (code == 10013) {// already a member of the group
					joined = true;
					return;
				}
				// Closing here still leaves conversation set, so onDestroy removes the listener
				// and quits the group.
				setResult(6014);
				finish();
			}

			@Override
			public void onSuccess() {
				joined = true;
			}
		});
	}

	/** A row of the room's chat: a message, or a line saying who came in. */
	private void add(TIMMessage msg) {
		ChatEntity e = new ChatEntity(msg, TIMConversationType.Group);
		// Own messages show the local user's name.
		if (e.getIsSelf()) {
			e.setSenderName(pu.getUname());
		}
		// Group tips other than Join are dropped; a join tip becomes message type 1, whose text is
		// the sender's name followed by the live_entered string.
		if (e.getElem() != null && e.getElem().getType() == TIMElemType.GroupTips) {
			if (((TIMGroupTipsElem) e.getElem()).getTipsType() != TIMGroupTipsType.Join) {
				return;
			}
			e.setMsgType(1);
			e.setMemberMsg(e.getSenderName() + getString(R.string.live_entered));
		}
		entities.add(e);
	}

	private void showChat() {
		chatAdapter.notifyDataSetChanged();
		// Keeps the newest row in view after each redraw.
		chatList.setSelection(chatAdapter.getCount() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Marks this group as the conversation on screen while resumed; onPause clears it with
		// nulls.
		ChatNotifier.setShowing(TIMConversationType.Group, chatRoomId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		ChatNotifier.setShowing(null, null);
	}

	@Override
	protected void onDestroy() {
		// Only a screen that registered the listener and asked to join undoes both; videoView is
		// null when onCreate stopped at the context check.
		if (conversation != null) {
			TIMManager.getInstance().removeMessageListener(listener);
			TIMGroupManager.getInstance().quitGroup(chatRoomId, null);
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
