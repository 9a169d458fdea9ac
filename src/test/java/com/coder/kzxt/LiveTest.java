/*
 * Robolectric tests of the chat, group notices and live-room screens, run against the backend that
 * BackendTest sets up and an IM service where several users can be signed in at once in the one
 * process. Each test starts from signIn, which stores user 1 as logged in through PublicUtils and
 * runs the IM login task until PublicUtils reports the IM login done. Other users come from
 * other(), which logs a TIMManager in under its own identifier, so that send() from it reaches
 * user 1's screens and received() reads back what that user holds. Screens are built with
 * Robolectric, and a screen the app starts is rebuilt from the intent that StartTest.next returns.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.coder.kzxt.activity.ChatListHistoryActivity;
import com.coder.kzxt.activity.ChatNewActivity;
import com.coder.kzxt.activity.ChatShowImageBigActivity;
import com.coder.kzxt.activity.NoticeActivity;
import com.coder.kzxt.activity.SearchChatListActivity;
import com.coder.kzxt.activity.TestPageActivity;
import com.coder.kzxt.activity.TestpaperFirstActivity;
import com.coder.kzxt.activity.LiveLesson_SeeMore_Activity;
import com.coder.kzxt.activity.VideoLiveActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.entity.LiveCourses;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.kzxt.im.ChatNotifier;
import com.coder.kzxt.im.LoginImAsynTask;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.tencent.IMService;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LiveTest extends BackendTest {
	/**
	 * The PublicUtils of the signed-in user; tests change its uid or token later to act as another
	 * user (437) or as an expired login (510, 611).
	 */
	PublicUtils pu;

	/** The app's user is Li Lei, signed in to the app and, as the login does next, to the IM service. */
	@Before
	public void signIn() {
		// Runs before the notifier registers and the login task starts, so both of them act on the
		// reset IM service.
		IMService.reset();
		// The notification tests (448, 464) rely on this registration being in place before any
		// message arrives.
		ChatNotifier.register(RuntimeEnvironment.getApplication());
		pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setUname("Li Lei");
		pu.setUserType(1);
		pu.setIsLogin("yes");
		// The flag is set false before the task runs, so the wait below ends only once the task
		// itself sets it true; a true value left in PublicUtils would otherwise end the wait at
		// once.
		pu.setIsImLogin(false);
		new LoginImAsynTask(RuntimeEnvironment.getApplication()).execute();
		waitFor(() -> pu.getIsImLogin());
	}

	/** Another user of the IM service, signed in on another device, with a name. */
	static TIMManager other(String id, String nick) {
		// getInstanceById gives a separate manager for each identifier, so this user stays signed
		// in beside the app's own TIMManager.getInstance().
		TIMManager m = TIMManager.getInstanceById(id);
		TIMUser u = new TIMUser();
		u.setIdentifier(id);
		// The signature comes from TIMManager.sign for the app's SDK_APPID and this identifier; a
		// failed login throws AssertionError from the callback, so a test fails instead of going
		// on with a user that is not signed in.
		m.login(Constants.SDK_APPID, u, TIMManager.sign(Constants.SDK_APPID, id), new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				throw new AssertionError(desc);
			}

			@Override
			public void onSuccess() {
			}
		});
		// The nickname is what the conversation rows, chat titles and notification texts are later
		// checked against, so it must be set before the app reads it.
		TIMFriendshipManager.getInstanceById(id).setNickName(nick, null);
		return m;
	}

	/**
	 * Sends a message with one text element; the null callback means the send is not awaited, so
	 * callers wait on the receiving side instead.
	 */
	static void send(TIMManager from, TIMConversationType type, String to, String text) {
		TIMMessage msg = new TIMMessage();
		TIMTextElem e = new TIMTextElem();
		e.setText(text);
		msg.addElement(e);
		from.getConversation(type, to).sendMessage(msg, null);
	}

	/** The texts of a conversation as a user holds it, the latest first. */
	static List<String> received(TIMManager who, TIMConversationType type, String peer) {
		List<String> out = new ArrayList<String>();
		// Reads at most the latest 20 messages; the callback fills out, and only messages whose
		// first element is text are kept, so a picture message is left out and the list can be
		// shorter than the conversation.
		who.getConversation(type, peer).getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMMessage> msgs) {
				for (TIMMessage m : msgs) {
					if (m.getElement(0) instanceof TIMTextElem) {
						out.add(((TIMTextElem) m.getElement(0)).getText());
					}
				}
			}
		});
		// out is returned only after this wait; callers that need a filled list still poll through
		// their own waitFor conditions, as at 358 and 504.
		waitFor(() -> true);
		return out;
	}

	/**
	 * Asks the adapter for a fresh view of row i, with no recycled view, and flattens its texts
	 * with HomeTest.texts; each text ends with a newline, as in "Wang Fang\n" at 407.
	 */
	static String row(ListView lv, int i) {
		return HomeTest.texts(lv.getAdapter().getView(i, null, lv));
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Rebuilds the activity of this type that from started last, using the intent StartTest.next
	 * hands back, so the screen opens with the extras the app put in.
	 */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, StartTest.next(from, type)).setup().get();
	}

	/**
	 * Types into the chat input and taps send, as a user of that screen would.
	 */
	static void say(Activity a, String text) {
		((EditText) a.findViewById(R.id.chat_input)).setText(text);
		a.findViewById(R.id.chat_send).performClick();
	}

	@Test
	public void aTextSentC2cReachesTheOtherUsersConversationsAndChat() {
		TIMManager han = other("kzxt_2", "Han Meimei");
		send(han, TIMConversationType.C2C, "kzxt_1", "Hi Li Lei");
		ChatListHistoryActivity chats = Robolectric.buildActivity(ChatListHistoryActivity.class).setup().get();
		ListView lv = list(chats, R.id.chat_history_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		String first = row(lv, 0);
		// The row begins with the peer's nickname line and the message text line, and its last
		// text is 1, after the single message received.
		assertTrue(first, first.startsWith("Han Meimei\nHi Li Lei\n") && first.endsWith("\n1\n"));

		// Tapping the row starts the chat, which open() then builds from the started intent.
		shadowOf(lv).performItemClick(0);
		ChatNewActivity chat = open(chats, ChatNewActivity.class);
		assertEquals("Han Meimei", HomeTest.texts(chat.findViewById(R.id.title)).trim());
		ListView msgs = list(chat, R.id.chat_list);
		waitFor(() -> msgs.getAdapter().getCount() == 1);
		assertTrue(row(msgs, 0).contains("Hi Li Lei"));

		say(chat, "Hello Han");
		// Waits for both sides: the chat list shows 2 rows and the other user holds 2 messages;
		// received lists the latest first, so get(0) at 360 is the reply.
		waitFor(() -> msgs.getAdapter().getCount() == 2 && received(han, TIMConversationType.C2C, "kzxt_1").size() == 2);
		assertTrue(row(msgs, 1).contains("Hello Han"));
		assertEquals("Hello Han", received(han, TIMConversationType.C2C, "kzxt_1").get(0));

		// two faces are drawn as two pictures
		send(han, TIMConversationType.C2C, "kzxt_1", "[微笑][大哭]");
		waitFor(() -> msgs.getAdapter().getCount() == 3);
		android.text.Spanned faces = (android.text.Spanned) ((android.widget.TextView) msgs.getAdapter().getView(2, null, msgs)
				.findViewById(R.id.tv_chatcontent)).getText();
		android.text.style.ImageSpan[] spans = faces.getSpans(0, faces.length(), android.text.style.ImageSpan.class);
		assertEquals(2, spans.length);
		// The two spans must come from different drawable resources, so each face code was matched
		// to its own picture and not the same one twice.
		assertTrue(shadowOf(spans[0].getDrawable()).getCreatedFromResId() != shadowOf(spans[1].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPictureReceivedShowsInTheChatAndOpensAtFullSize() throws Exception {
		TIMManager han = other("kzxt_2", "Han Meimei");
		TIMMessage msg = new TIMMessage();
		TIMImageElem e = new TIMImageElem();
		// The picture sent is a file of the test tree; its byte size is compared at 392 with the
		// file the full-size screen is given.
		e.setPath(new File("stubs/static/face.png").getAbsolutePath());
		msg.addElement(e);
		han.getConversation(TIMConversationType.C2C, "kzxt_1").sendMessage(msg, null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatNewActivity.class)
				.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C).putExtra("userName", "Han Meimei").putExtra("userId", "kzxt_2");
		ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, i).setup().get();
		ListView msgs = list(chat, R.id.chat_list);
		waitFor(() -> msgs.getAdapter().getCount() == 1);
		View picture = msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.iv_chat_item_content);
		waitFor(() -> picture.getVisibility() == View.VISIBLE && ((ImageView) picture).getDrawable() instanceof BitmapDrawable);
		picture.performClick();
		Intent big = StartTest.next(chat, ChatShowImageBigActivity.class);
		// The static flag is read straight after the tap, before the full-size screen is built.
		assertTrue(ChatNewActivity.bFromOrgPic);
		ChatShowImageBigActivity show = Robolectric.buildActivity(ChatShowImageBigActivity.class, big).setup().get();
		assertTrue(((ImageView) show.findViewById(R.id.big_image)).getDrawable() instanceof BitmapDrawable);
		// The file named by the filePath extra has the same length as the file sent, so the
		// full-size screen shows the whole picture.
		assertEquals(Files.size(new File("stubs/static/face.png").toPath()), new File(big.getStringExtra("filePath")).length());
	}

	@Test
	public void theConversationsAreSearchedByNameAndTheChatFoundOpens() {
		send(other("kzxt_2", "Han Meimei"), TIMConversationType.C2C, "kzxt_1", "Hi");
		send(other("kzxt_3", "Wang Fang"), TIMConversationType.C2C, "kzxt_1", "Hello");
		ChatListHistoryActivity chats = Robolectric.buildActivity(ChatListHistoryActivity.class).setup().get();
		// Both senders' conversations must be listed before searching, or the search would run
		// over a partial list.
		waitFor(() -> list(chats, R.id.chat_history_list).getAdapter().getCount() == 2);
		chats.findViewById(R.id.search_chat).performClick();
		SearchChatListActivity search = open(chats, SearchChatListActivity.class);
		((EditText) search.findViewById(R.id.edit_search)).setText("Wang");
		search.findViewById(R.id.searchText).performClick();
		ListView found = list(search, R.id.listView);
		// "Wang" matches only the second nickname, so one row is found and it holds only that
		// name.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Wang Fang\n", row(found, 0));

		shadowOf(found).performItemClick(0);
		Intent i = StartTest.next(search, ChatNewActivity.class);
		assertEquals("kzxt_3", i.getStringExtra("userId"));
		// getIntExtra falls back to 0 when the extra is missing, so this check also proves the
		// chat type was put in the intent.
		assertEquals(ChatNewActivity.CHATTYPE_C2C, i.getIntExtra("chatType", 0));
		ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, i).setup().get();
		waitFor(() -> list(chat, R.id.chat_list).getAdapter().getCount() == 1);
		assertTrue(row(list(chat, R.id.chat_list), 0).contains("Hello"));
		// the chat opened is kept as a recent contact
		((EditText) search.findViewById(R.id.edit_search)).setText("");
		assertEquals("Wang Fang\n", row(found, 0));
	}

	@Test
	public void aGroupsNoticesListTheServersSystemNoticesNewestFirstAndOpenTheirPapers() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatNewActivity.class)
				.putExtra("chatType", ChatNewActivity.CHATTYPE_GROUP).putExtra("userName", "Java Class One").putExtra("userId", "c301");
		ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, i).setup().get();
		// The right-hand text of a group chat opens that group's notices.
		chat.findViewById(R.id.rightText).performClick();
		NoticeActivity notices = open(chat, NoticeActivity.class);
		ListView lv = ((PullToRefreshListView) notices.findViewById(R.id.pullListView)).getRefreshableView();
		// Three notices are expected; rows 0 to 2 are homework, test and sign-in, the newest
		// first.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertTrue(row(lv, 0).startsWith("[作业]Homework 1: variables\n"));
		assertTrue(row(lv, 1).startsWith("[考试]Java midterm\n"));
		assertTrue(row(lv, 2).startsWith("[签到]Sign in for Lesson 1\n"));
		// a student opens the homework's paper, its teacher previews the test's
		lv.performItemClick(null, 0, 0);
		TestpaperFirstActivity paper = open(notices, TestpaperFirstActivity.class);
		// The paper screen has loaded once its count text ends with 2.
		waitFor(() -> AccountTest.text(paper, R.id.paper_count).endsWith("2"));
		// Switching to uid 2 and its token acts as the group's teacher for the same group; the
		// same notice list then opens a preview screen instead of the paper screen.
		pu.setUid(2);
		pu.setOauth_token("tok2");
		i = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("chatRoomId", "c301");
		NoticeActivity teacher = Robolectric.buildActivity(NoticeActivity.class, i).setup().get();
		ListView tl = ((PullToRefreshListView) teacher.findViewById(R.id.pullListView)).getRefreshableView();
		waitFor(() -> tl.getAdapter().getCount() == 3);
		// Row 1 is the test notice, which the teacher opens as a preview.
		tl.performItemClick(null, 1, 1);
		TestPageActivity preview = open(teacher, TestPageActivity.class);
		// The preview has loaded once it shows the first of 5 questions.
		waitFor(() -> "1/5".equals(AccountTest.text(preview, R.id.test_index)));
	}

	@Test
	public void aMessageForAChatNotOnScreenRaisesTheNotificationWhichOpensTheConversations() {
		TIMManager han = other("kzxt_2", "Han Meimei");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		send(han, TIMConversationType.C2C, "kzxt_1", "Are you there?");
		// One message from a peer whose chat is not on screen raises one notification.
		waitFor(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The notification text is the nickname, a colon and the message text, with no space
		// between.
		assertEquals("Han Meimei:Are you there?", shadowOf(n).getContentText().toString());

		// The intent saved in the notification's PendingIntent is what a tap would start; it is
		// rebuilt here as the conversations screen.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatListHistoryActivity.class.getName(), tap.getComponent().getClassName());
		ChatListHistoryActivity chats = Robolectric.buildActivity(ChatListHistoryActivity.class, tap).setup().get();
		waitFor(() -> list(chats, R.id.chat_history_list).getAdapter().getCount() == 1);
		assertTrue(row(list(chats, R.id.chat_history_list), 0).startsWith("Han Meimei\nAre you there?\n"));
	}

	@Test
	public void aMessageForTheChatOnScreenRaisesNoNotification() {
		TIMManager han = other("kzxt_2", "Han Meimei");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatNewActivity.class)
				.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C).putExtra("userName", "Han Meimei").putExtra("userId", "kzxt_2");
		// The chat with the sender is on screen before the message is sent, which is what keeps
		// the notification from being raised.
		ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, i).setup().get();
		send(han, TIMConversationType.C2C, "kzxt_1", "Still here");
		waitFor(() -> list(chat, R.id.chat_list).getAdapter().getCount() == 1);
		// Checked only after the message shows in the chat list, so the notifier has had its
		// chance to raise one.
		assertEquals(0, shadowOf(nm).size());
		send(other("kzxt_3", "Wang Fang"), TIMConversationType.C2C, "kzxt_1", "Hi");
		waitFor(() -> shadowOf(nm).size() == 1);
		// The second peer's message raises a notification but does not enter the open chat, whose
		// list stays at 1 row.
		assertEquals(1, list(chat, R.id.chat_list).getAdapter().getCount());
	}

	@Test
	public void aTextThatFailsWhileSignedOutOfImIsSentAgainFromItsMark() {
		other("kzxt_2", "Han Meimei");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatNewActivity.class)
				.putExtra("chatType", ChatNewActivity.CHATTYPE_C2C).putExtra("userName", "Han Meimei").putExtra("userId", "kzxt_2");
		ChatNewActivity chat = Robolectric.buildActivity(ChatNewActivity.class, i).setup().get();
		// Logs the app's own manager out of IM, so the next send from the chat fails.
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess() {
			}
		});
		say(chat, "Lost?");
		ListView msgs = list(chat, R.id.chat_list);
		// The failed message is still listed, with its status mark shown.
		waitFor(() -> msgs.getAdapter().getCount() == 1
				&& msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.iv_msg_status).getVisibility() == View.VISIBLE);
		// Nothing reached the peer while signed out.
		assertTrue(received(TIMManager.getInstanceById("kzxt_2"), TIMConversationType.C2C, "kzxt_1").isEmpty());

		// Reset to false so that the wait below ends only when the new login task sets it.
		pu.setIsImLogin(false);
		new LoginImAsynTask(chat).execute();
		waitFor(() -> pu.getIsImLogin());
		// Tapping the status mark sends the message again.
		msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.iv_msg_status).performClick();
		waitFor(() -> received(TIMManager.getInstanceById("kzxt_2"), TIMConversationType.C2C, "kzxt_1").contains("Lost?"));
		// Once the resend succeeds the status mark is hidden.
		assertEquals(View.GONE, msgs.getAdapter().getView(0, null, msgs).findViewById(R.id.iv_msg_status).getVisibility());
	}

	@Test
	public void theNoticesOfAnExpiredLoginAreRefused() {
		// The backend refuses this token, so the notice list ends in the load-failure layout and
		// shows no rows.
		pu.setOauth_token("old");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("chatRoomId", "c301");
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, i).setup().get();
		waitFor(() -> notices.findViewById(R.id.load_fail_layout).getVisibility() == View.VISIBLE);
		assertEquals(0, ((PullToRefreshListView) notices.findViewById(R.id.pullListView)).getRefreshableView().getAdapter().getCount());
	}

	/** The live room as a course's live page opens it for live lesson 301 (LiveLesson_Fragment.sendPlayData). */
	static Intent liveRoom() {
		// chatRoomId c301 is the same group the notices test uses, and createUid 2 is the teacher
		// the question dialog lists at 575.
		return new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("liveLessonId", "301")
				.putExtra("createUid", "2").putExtra("publicCourse", "0").putExtra("courseId", "101").putExtra("isLive", true)
				.putExtra("liveUrl", "http://www.courses.example/live/1301").putExtra("liveTitle", "Lesson 1")
				.putExtra("chatRoomStatus", "1").putExtra("aboutBegin", "0").putExtra("isJoinStudy", "1").putExtra("classId", "401")
				.putExtra("id_status", 0).putExtra("chatRoomId", "c301");
	}

	@Test
	public void aLiveLessonOpensTheRoomWithItsDetailsAndRecommendedCourses() {
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		// The live video view is given the liveUrl extra as its URI.
		assertEquals("http://www.courses.example/live/1301", shadowOf((VideoView) room.findViewById(R.id.live_video)).getVideoURIString());
		waitFor(() -> HomeTest.texts(room.findViewById(R.id.liveLessonDetails_teacherName)).equals("Han Meimei\n"));
		assertEquals("Teaches Java and Python\n", HomeTest.texts(room.findViewById(R.id.liveLessonDetails_teacherPresentation)));
		ListView lessons = (ListView) room.findViewById(R.id.head_list);
		String lesson = row(lessons, 0);
		// The lesson row holds the liveTitle extra and the screen's "live now" string.
		assertTrue(lesson, lesson.contains("\nLesson 1\n") && lesson.contains(room.getString(R.string.liveing)));

		room.findViewById(R.id.tab_recommend).performClick();
		ListView courses = ((PullToRefreshListView) room.findViewById(R.id.refresh_view)).getRefreshableView();
		// The recommended tab loads five courses; tapping the first opens the course screen with
		// its id and name as extras.
		waitFor(() -> courses.getAdapter().getCount() == 5);
		assertTrue(row(courses, 0).startsWith("Algebra Basics\n"));
		shadowOf(courses).performItemClick(0);
		Intent course = StartTest.next(room, VideoViewPlayingActivity.class);
		assertEquals("103", course.getStringExtra("treeid"));
		assertEquals("Algebra Basics", course.getStringExtra("tree_name"));
	}

	@Test
	public void aMessageInTheLiveRoomsChatShowsAndReachesAnotherUserInTheRoom() {
		TIMManager han = other("kzxt_2", "Han Meimei");
		// The other user joins group c301 so that the room's group messages reach it.
		TIMGroupManager.getInstanceById("kzxt_2").applyJoinGroup("c301", "", null);
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		room.findViewById(R.id.tab_chat).performClick();
		ListView chat = (ListView) room.findViewById(R.id.live_chat_list);
		waitFor(() -> chat.getAdapter().getCount() == 1);
		// The first chat row is the notice that the signed-in user entered the room, built from
		// the name and the live_entered string.
		assertTrue(row(chat, 0).endsWith("\nLi Lei" + room.getString(R.string.live_entered) + "\n"));

		((EditText) room.findViewById(R.id.live_chat_input)).setText("Good morning");
		room.findViewById(R.id.live_chat_send).performClick();
		// Checked with no wait: the sent message is shown locally at once, before the other user
		// is checked for it.
		assertTrue(row(chat, 1).endsWith("Li Lei: Good morning\n"));
		waitFor(() -> received(han, TIMConversationType.Group, "c301").contains("Good morning"));

		send(han, TIMConversationType.Group, "c301", "Welcome");
		waitFor(() -> chat.getAdapter().getCount() == 3);
		// A group message from the other user is shown as the third row, headed by its nickname.
		assertTrue(row(chat, 2).endsWith("Han Meimei: Welcome\n"));
	}

	@Test
	public void aQuestionToTheRoomsTeacherGoesAsAPrivateMessage() {
		TIMManager han = other("kzxt_2", "Han Meimei");
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		// The teacher's name must have loaded before the dialog is opened, as the dialog's list is
		// checked with no wait.
		waitFor(() -> HomeTest.texts(room.findViewById(R.id.liveLessonDetails_teacherName)).equals("Han Meimei\n"));
		room.findViewById(R.id.tab_chat).performClick();
		room.findViewById(R.id.live_ask_teacher).performClick();
		// The question dialog is the latest one shown; its own input, send button and chat list
		// are used below.
		Dialog ask = ShadowDialog.getLatestDialog();
		ListView teachers = (ListView) ask.findViewById(R.id.chat_teachers);
		assertEquals(1, teachers.getAdapter().getCount());
		assertTrue(row(teachers, 0).contains("Han Meimei\n"));
		((EditText) ask.findViewById(R.id.chat_input)).setText("When is the test?");
		ask.findViewById(R.id.chat_send).performClick();
		// The question goes to the teacher as a one-to-one message, not to the group.
		waitFor(() -> received(han, TIMConversationType.C2C, "kzxt_1").contains("When is the test?"));
		send(han, TIMConversationType.C2C, "kzxt_1", "Friday");
		ListView msgs = (ListView) ask.findViewById(R.id.chat_list);
		waitFor(() -> msgs.getAdapter().getCount() == 2);
		// The teacher's reply shows as row 1 of the dialog's chat list, after the question.
		assertTrue(row(msgs, 1).contains("Friday"));
	}

	@Test
	public void theLiveRoomAnswers6013WhenTheLiveSdkWasNotStarted() {
		// Configures the live SDK with empty values and starts its context before the room is
		// built.
		QavsdkControl.getInstance().setAvConfig(Constants.SDK_APPID, "", "", "");
		QavsdkControl.getInstance().startContext();
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		// Checked right after setup with no wait, so the room must finish during its own creation
		// and set 6013 as its result.
		assertTrue(room.isFinishing());
		assertEquals(6013, shadowOf(room).getResultCode());
	}

	@Test
	public void theLiveListsGroupRunningAndComingLessonsAndOpenTheCoursesLivePage() {
		LiveLesson_SeeMore_Activity more = Robolectric.buildActivity(LiveLesson_SeeMore_Activity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) ((PullToRefreshExpandableListView) more.findViewById(R.id.pullExListView)).getRefreshableView();
		// The adapter is set only once the data arrives, so the wait checks for null before asking
		// for the group count.
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 2);
		// Group 0 is the running lessons, whose type is the screen's "live now" string.
		assertEquals(more.getString(R.string.liveing), lv.getExpandableListAdapter().getGroup(0) == null ? "" : ((LiveCourses) lv.getExpandableListAdapter().getGroup(0)).getLiveType());
		// Each group has one child holding a grid; running and coming lessons show 4 each.
		GridView running = (GridView) lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).findViewById(R.id.live_grid);
		assertEquals(4, running.getAdapter().getCount());
		GridView coming = (GridView) lv.getExpandableListAdapter().getChildView(1, 0, true, null, lv).findViewById(R.id.live_grid);
		assertEquals(4, coming.getAdapter().getCount());
		// Tapping a running lesson opens its course screen with gotoLive set to "live".
		running.getAdapter().getView(0, null, running).performClick();
		Intent course = StartTest.next(more, VideoViewPlayingActivity.class);
		assertEquals("101", course.getStringExtra("treeid"));
		assertEquals("live", course.getStringExtra("gotoLive"));

		// an expired login is refused, not shown as an empty list
		pu.setOauth_token("old");
		LiveLesson_SeeMore_Activity expired = Robolectric.buildActivity(LiveLesson_SeeMore_Activity.class).setup().get();
		waitFor(() -> expired.findViewById(R.id.load_fail_layout).getVisibility() == View.VISIBLE);
		// The no-info layout stays hidden, so an empty list is not shown in place of the refusal.
		assertEquals(View.GONE, expired.findViewById(R.id.no_info_layout).getVisibility());
	}
}
