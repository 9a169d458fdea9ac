package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.coder.kzxt.activity.LiveLesson_SeeMore_Activity;
import com.coder.kzxt.activity.VideoLiveActivity;
import com.coder.kzxt.activity.VideoViewPlayingActivity;
import com.coder.kzxt.entity.LiveCourses;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LiveTest extends BackendTest {
	PublicUtils pu;

	/** The app's user is Li Lei, signed in to the app and, as the login does next, to the IM service. */
	@Before
	public void signIn() {
		IMService.reset();
		pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setUname("Li Lei");
		pu.setUserType(1);
		pu.setIsLogin("yes");
		pu.setIsImLogin(false);
		new LoginImAsynTask(RuntimeEnvironment.getApplication()).execute();
		waitFor(() -> pu.getIsImLogin());
	}

	/** Another user of the IM service, signed in on another device, with a name. */
	static TIMManager other(String id, String nick) {
		TIMManager m = TIMManager.getInstanceById(id);
		TIMUser u = new TIMUser();
		u.setIdentifier(id);
		m.login(Constants.SDK_APPID, u, TIMManager.sign(Constants.SDK_APPID, id), new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				throw new AssertionError(desc);
			}

			@Override
			public void onSuccess() {
			}
		});
		TIMFriendshipManager.getInstanceById(id).setNickName(nick, null);
		return m;
	}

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
		waitFor(() -> true);
		return out;
	}

	static String row(ListView lv, int i) {
		return HomeTest.texts(lv.getAdapter().getView(i, null, lv));
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, StartTest.next(from, type)).setup().get();
	}

	static void say(Activity a, String text) {
		((EditText) a.findViewById(R.id.chat_input)).setText(text);
		a.findViewById(R.id.chat_send).performClick();
	}

	/** The live room as a course's live page opens it for live lesson 301 (LiveLesson_Fragment.sendPlayData). */
	static Intent liveRoom() {
		return new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class).putExtra("liveLessonId", "301")
				.putExtra("createUid", "2").putExtra("publicCourse", "0").putExtra("courseId", "101").putExtra("isLive", true)
				.putExtra("liveUrl", "http://www.courses.example/live/1301").putExtra("liveTitle", "Lesson 1")
				.putExtra("chatRoomStatus", "1").putExtra("aboutBegin", "0").putExtra("isJoinStudy", "1").putExtra("classId", "401")
				.putExtra("id_status", 0).putExtra("chatRoomId", "c301");
	}

	@Test
	public void aLiveLessonOpensTheRoomWithItsDetailsAndRecommendedCourses() {
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		assertEquals("http://www.courses.example/live/1301", shadowOf((VideoView) room.findViewById(R.id.live_video)).getVideoURIString());
		waitFor(() -> HomeTest.texts(room.findViewById(R.id.liveLessonDetails_teacherName)).equals("Han Meimei\n"));
		assertEquals("Teaches Java and Python\n", HomeTest.texts(room.findViewById(R.id.liveLessonDetails_teacherPresentation)));
		ListView lessons = (ListView) room.findViewById(R.id.head_list);
		String lesson = row(lessons, 0);
		assertTrue(lesson, lesson.contains("\nLesson 1\n") && lesson.contains(room.getString(R.string.liveing)));

		room.findViewById(R.id.tab_recommend).performClick();
		ListView courses = ((PullToRefreshListView) room.findViewById(R.id.refresh_view)).getRefreshableView();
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
		TIMGroupManager.getInstanceById("kzxt_2").applyJoinGroup("c301", "", null);
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		room.findViewById(R.id.tab_chat).performClick();
		ListView chat = (ListView) room.findViewById(R.id.live_chat_list);
		waitFor(() -> chat.getAdapter().getCount() == 1);
		assertTrue(row(chat, 0).endsWith("\nLi Lei" + room.getString(R.string.live_entered) + "\n"));

		((EditText) room.findViewById(R.id.live_chat_input)).setText("Good morning");
		room.findViewById(R.id.live_chat_send).performClick();
		assertTrue(row(chat, 1).endsWith("Li Lei: Good morning\n"));
		waitFor(() -> received(han, TIMConversationType.Group, "c301").contains("Good morning"));

		send(han, TIMConversationType.Group, "c301", "Welcome");
		waitFor(() -> chat.getAdapter().getCount() == 3);
		assertTrue(row(chat, 2).endsWith("Han Meimei: Welcome\n"));
	}

	@Test
	public void theLiveRoomAnswers6013WhenTheLiveSdkWasNotStarted() {
		QavsdkControl.getInstance().setAvConfig(Constants.SDK_APPID, "", "", "");
		QavsdkControl.getInstance().startContext();
		VideoLiveActivity room = Robolectric.buildActivity(VideoLiveActivity.class, liveRoom()).setup().get();
		assertTrue(room.isFinishing());
		assertEquals(6013, shadowOf(room).getResultCode());
	}

	@Test
	public void theLiveListsGroupRunningAndComingLessonsAndOpenTheCoursesLivePage() {
		LiveLesson_SeeMore_Activity more = Robolectric.buildActivity(LiveLesson_SeeMore_Activity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) ((PullToRefreshExpandableListView) more.findViewById(R.id.pullExListView)).getRefreshableView();
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(more.getString(R.string.liveing), lv.getExpandableListAdapter().getGroup(0) == null ? "" : ((LiveCourses) lv.getExpandableListAdapter().getGroup(0)).getLiveType());
		GridView running = (GridView) lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).findViewById(R.id.live_grid);
		assertEquals(4, running.getAdapter().getCount());
		GridView coming = (GridView) lv.getExpandableListAdapter().getChildView(1, 0, true, null, lv).findViewById(R.id.live_grid);
		assertEquals(4, coming.getAdapter().getCount());
		running.getAdapter().getView(0, null, running).performClick();
		Intent course = StartTest.next(more, VideoViewPlayingActivity.class);
		assertEquals("101", course.getStringExtra("treeid"));
		assertEquals("live", course.getStringExtra("gotoLive"));
	}
}
