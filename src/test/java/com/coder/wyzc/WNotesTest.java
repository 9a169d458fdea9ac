/*
 * Exercises notes, collected notes, questions and answers, classes and the class forum by driving
 * their activities. Each test checks the list rows the screens show and the JSON in the server
 * fixture's wnotes object, courseQuestions and answers. It reuses WMainTest's static helpers for
 * login, text lookup, typing and following started intents, and adds w, last and row. The note and
 * question lists put a header at row 0 and a footer last, so their counts run two above the number
 * of items.
 */
package com.coder.wyzc;

import static com.coder.wyzc.WMainTest.next;
import static com.coder.wyzc.WMainTest.signedIn;
import static com.coder.wyzc.WMainTest.text;
import static com.coder.wyzc.WMainTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Spinner;

import com.coder.wyzc.activity.All_Questions_Activity;
import com.coder.wyzc.activity.Class_Forum_Activity;
import com.coder.wyzc.activity.Class_Interaction_Activity;
import com.coder.wyzc.activity.MyClassActivity;
import com.coder.wyzc.activity.MyQuestionActivity;
import com.coder.wyzc.activity.Question_Detai_Activity;
import com.coder.wyzc.activity.TakeQuestionActivity;
import com.coder.wyzc.db.MyCollectNoteDao;
import com.coder.wyzc.implement.MyCollectNoteImp;
import com.coder.wyzc.utils.CCM_File_down_up;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.coder.kzxt.BackendTest;
import com.coder.wyzc.activity.All_Note_Activity;
import com.coder.wyzc.activity.MyNoteActivity;
import com.coder.wyzc.activity.NoteDetaiActivity;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.activity.Take_Notes_Activity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older version's notes, questions, classes and forum, against the backend stand-in. */
public class WNotesTest extends BackendTest {

	/**
	 * The wnotes section of the server data, where notes with their collectors and class messages
	 * are held.
	 */
	static JsonObject w() {
		return server.obj("wnotes");
	}

	static JsonObject last(JsonArray a) {
		// Throws IndexOutOfBoundsException on an empty array, so it is only used after something
		// has been added.
		return a.get(a.size() - 1).getAsJsonObject();
	}

	/** The row of a list at position (a CustomListView's header is row 0, its footer the last). */
	static View row(ListView list, int position) {
		// Builds a fresh view without a convertView on every call. It reflects the adapter's
		// current data, but it is not the on-screen view.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aNoteWrittenOnALessonIsListedInMyNotesAndTheCoursesNotesAndOpens() {
		signedIn();
		// video_time goes in as 95000 milliseconds, and the server holds 95, so the screen
		// converts to seconds before sending.
		Intent toTake = new Intent(RuntimeEnvironment.getApplication(), Take_Notes_Activity.class)
				.putExtra("treeid", "101").putExtra("tid", "1011").putExtra("video_id", "10112").putExtra("video_time", 95000L);
		Take_Notes_Activity take = Robolectric.buildActivity(Take_Notes_Activity.class, toTake).setup().get();
		type(take, R.id.take_notes_edit, "Set JAVA_HOME first");
		take.findViewById(R.id.take_notes_commit).performClick();
		waitFor(take::isFinishing);
		JsonObject note = last(w().getAsJsonArray("notes"));
		assertEquals("Set JAVA_HOME first", note.get("content").getAsString());
		assertEquals("1", note.get("uid").getAsString());
		assertEquals("101", note.get("treeid").getAsString());
		assertEquals("95", note.get("video_time").getAsString());

		MyNoteActivity mine = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		ListView myList = (ListView) mine.findViewById(R.id.my_note_listview);
		// 4 rows: the header, the new note, the user's seeded note and the footer. The newest note
		// comes first.
		waitFor(() -> myList.getAdapter().getCount() == 4);
		assertEquals("Set JAVA_HOME first", text(row(myList, 1), R.id.note_content_text));
		assertEquals("Irregular verbs to learn.", text(row(myList, 2), R.id.note_content_text));

		All_Note_Activity course = Robolectric.buildActivity(All_Note_Activity.class,
				new Intent().putExtra("treeid", "101")).setup().get();
		ListView courseList = (ListView) course.findViewById(R.id.all_note_listview);
		// Only notes for treeid 101 are listed, and again the new note sits at row 1.
		waitFor(() -> courseList.getAdapter().getCount() == 4);
		assertEquals("Set JAVA_HOME first", text(row(courseList, 1), R.id.note_content_text));
		assertEquals("Take the long-term JDK.", text(row(courseList, 2), R.id.note_content_text));
		courseList.performItemClick(row(courseList, 1), 1, 1);
		NoteDetaiActivity detail = Robolectric.buildActivity(NoteDetaiActivity.class,
				next(course, "NoteDetaiActivity")).setup().get();
		// The detail screen loads the author asynchronously, so the name is waited for before the
		// content is checked.
		waitFor(() -> text(detail, R.id.user_name).equals("Li Lei"));
		assertEquals("Set JAVA_HOME first", text(detail, R.id.note_content_text));
	}

	@Test
	public void anotherUsersCollectedNoteIsAmongMyCollectedNotes() throws Exception {
		signedIn();
		// The collect request is made through CCM_File_down_up's blocking read, not a screen.
		// Afterwards, the seeded first note must list uid "1" among its collectors.
		String got = new CCM_File_down_up().read_Json_NoThread("http://www.learning-site.example/index.php?a=game&m=Mobile"
				+ "&c=collectNote&mid=1&oauth_token=tok1&oauth_token_secret=sec1&note_id=1&deviceId=");
		assertTrue(got.contains("1000"));
		assertTrue(w().getAsJsonArray("notes").get(0).getAsJsonObject().getAsJsonArray("collectors").toString().contains("\"1\""));
		MyCollectNoteDao dao = new MyCollectNoteDao(RuntimeEnvironment.getApplication());
		AtomicBoolean done = new AtomicBoolean();
		// The callback only sets a flag, so the test can wait for the asynchronous fetch. The
		// failure path is left empty and would leave the wait unmet.
		dao.myCollectNoteImp = new MyCollectNoteImp() {
			@Override
			public void requestMyCollectNoteSuccess() {
				done.set(true);
			}

			@Override
			public void requestMyCollectNoteFailure() {
			}
		};
		dao.myCollectNote();
		waitFor(done::get);
		// The static list holds just the collected note, with treeid parsed to the int 101.
		assertEquals(1, MyCollectNoteDao.list.size());
		assertEquals("Take the long-term JDK.", MyCollectNoteDao.list.get(0).getContent());
		assertEquals(101, MyCollectNoteDao.list.get(0).getTreeid());
	}

	@Test
	public void aQuestionAskedWithACategoryAndAPictureIsHeldAndListedInMyQuestions() throws Exception {
		signedIn();
		TakeQuestionActivity ask = Robolectric.buildActivity(TakeQuestionActivity.class).setup().get();
		Spinner categories = (Spinner) ask.findViewById(R.id.take_question_sp);
		// Item 1 of the two spinner entries is the category chosen. The selection is waited for
		// because Spinner applies it after layout.
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
		assertEquals("Python Basics", categories.getAdapter().getItem(1));
		categories.setSelection(1);
		waitFor(() -> categories.getSelectedItemPosition() == 1);
		// a file that is no picture is refused
		ask.findViewById(R.id.pic_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(ask).getNextStartedActivity();
		// A temp file with a .txt suffix comes back from the picker and must be refused with a
		// toast.
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("ask", ".txt"))));
		waitFor(() -> "请选择图片文件".equals(ShadowToast.getTextOfLatestToast()));
		ask.findViewById(R.id.pic_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		pick = shadowOf(ask).getNextStartedActivity();
		File img = File.createTempFile("ask", ".jpg");
		// A real 4x4 JPEG is written by ImageIO so the picture passes the file check and is
		// uploaded.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", img);
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		waitFor(() -> "图片上传成功，请提交问题".equals(ShadowToast.getTextOfLatestToast()));
		type(ask, R.id.take_question_titel_et, "Which list keeps order?");
		type(ask, R.id.take_question_content_et, "A list or a set?");
		ask.findViewById(R.id.commit_btn).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject q = last(server.list("courseQuestions"));
		assertEquals("102", q.get("courseId").getAsString());
		assertEquals("1", q.get("uid").getAsString());
		String pic = q.getAsJsonArray("imgs").get(0).getAsString();
		// The picture is embedded in the content as an img tag after the text, and also listed in
		// imgs.
		assertTrue(q.get("content").getAsString().startsWith("A list or a set?<img src="));
		// The uploaded bytes are compared only by length with the file written above.
		assertEquals(img.length(), server.uploads.get(pic.substring(pic.lastIndexOf('/') + 1)).length);

		MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_question_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// In this list the newest question is at row 0, with its category shown as course and
		// chapter.
		assertEquals("Which list keeps order?", text(row(list, 0), R.id.my_question_item_title));
		assertEquals("Python Basics Syntax", text(row(list, 0), R.id.my_question_item_category));

		// the next question, asked without a picture, has none
		type(ask, R.id.take_question_titel_et, "Which map keeps order?");
		type(ask, R.id.take_question_content_et, "A tree map?");
		ask.findViewById(R.id.commit_btn).performClick();
		// The same screen is reused, so the content must equal the plain text, without the
		// previous question's picture.
		waitFor(() -> "A tree map?".equals(last(server.list("courseQuestions")).get("content").getAsString()));
	}

	@Test
	public void aQuestionOpensWithItsAnswersAndTakesANewOneButNotAnEmptyOne() {
		signedIn();
		All_Questions_Activity all = Robolectric.buildActivity(All_Questions_Activity.class,
				new Intent().putExtra("treeid", "101")).setup().get();
		ListView list = (ListView) all.findViewById(R.id.my_listview);
		waitFor(() -> list.getAdapter().getCount() > 2);
		// n is the footer's index, so n - 1 is the last question. For example, a count of 5 gives
		// n = 4 and row 3.
		int n = list.getAdapter().getCount() - 1;
		String title = text(row(list, n - 1), R.id.my_question_content_text);
		assertEquals("How do I install the JDK?", title);
		list.performItemClick(row(list, n - 1), n - 1, n - 1);
		Question_Detai_Activity detail = Robolectric.buildActivity(Question_Detai_Activity.class,
				next(all, "Question_Detai_Activity")).setup().get();
		ListView answers = (ListView) detail.findViewById(R.id.question_reply_listview);
		waitFor(() -> answers.getAdapter() != null && answers.getAdapter().getCount() >= 2);
		assertEquals("Han Meimei", text(row(answers, 0), R.id.question_reply_author_name));
		assertEquals("How do I install the JDK?", text(detail, R.id.question_detail_title));
		int before = server.list("answers").size();
		// Tapping the edit box shows the reply editor. An empty reply is refused locally, without
		// a request.
		detail.findViewById(R.id.question_detail_footbar_editebox).performClick();
		detail.findViewById(R.id.question_detail_foot_pubcomment).performClick();
		assertEquals("回复的内容不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.question_detail_foot_editer, "Try the zip build too.");
		detail.findViewById(R.id.question_detail_foot_pubcomment).performClick();
		waitFor(() -> server.list("answers").size() == before + 1);
		JsonObject a = last(server.list("answers"));
		// 501 is the questionId under which the new reply is stored for the question opened above.
		assertEquals("501", a.get("questionId").getAsString());
		assertEquals("Try the zip build too.", a.get("content").getAsString());
		// The reply list is refreshed, with the new answer first.
		waitFor(() -> text(row(answers, 0), R.id.question_reply_author_name).equals("Li Lei"));
	}

	@Test
	public void myClassesTheirMessagesAndTheForumComeFromTheServer() {
		signedIn();
		MyClassActivity classes = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.class_listview);
		// The class list shows three rows for uid 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("Java Class One", text(row(list, 0), R.id.class_name_text));
		list.performItemClick(row(list, 0), 0, 0);
		Class_Interaction_Activity chat = Robolectric.buildActivity(Class_Interaction_Activity.class,
				next(classes, "Class_Interaction_Activity")).setup().get();
		ListView msgs = (ListView) chat.findViewById(R.id.class_interaction_list);
		waitFor(() -> msgs.getAdapter().getCount() == 1);
		// The chat adapter's items are plain strings of the form sender name, colon, message.
		assertEquals("Han Meimei: Welcome to Java Class One", msgs.getAdapter().getItem(0));
		type(chat, R.id.class_interaction_edit, "Hello all");
		chat.findViewById(R.id.class_interaction_send).performClick();
		waitFor(() -> msgs.getAdapter().getCount() == 2);
		assertEquals("Li Lei: Hello all", msgs.getAdapter().getItem(1));
		// The sent message is recorded under classMsgs with classId 401, the class opened from row
		// 0.
		assertEquals("401", last(w().getAsJsonArray("classMsgs")).get("classId").getAsString());

		Class_Forum_Activity forum = Robolectric.buildActivity(Class_Forum_Activity.class).setup().get();
		// The WebView is not rendered. Instead, the URL it last loaded is fetched directly, and
		// the page must list the user's Java group but not the Python one.
		String url = shadowOf((WebView) forum.findViewById(R.id.forum_webView)).getLastLoadedUrl();
		String page = new CCM_File_down_up().read_Json_NoThread(url);
		assertTrue(page.contains("Java study group"));
		assertTrue(!page.contains("Python study group"));
	}

	@Test
	public void myNotesComeInPagesOfTenAsTheListIsScrolledToItsEnd() {
		signedIn();
		for (int i = 0; i < 11; i++) {
			// Eleven copies of the user's seeded note (ids 10 to 20) give 12 notes in all, more
			// than one page of ten.
			JsonObject n = w().getAsJsonArray("notes").get(1).getAsJsonObject().deepCopy();
			n.addProperty("id", String.valueOf(10 + i));
			n.addProperty("content", "Page note " + i);
			w().getAsJsonArray("notes").add(n);
		}
		MyNoteActivity mine = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.my_note_listview);
		// The first page is the ten newest notes plus header and footer, so 12 rows, with Page
		// note 10 at row 1.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("Page note 10", text(row(list, 1), R.id.note_content_text));
		// Shows the footer, then fires the idle scroll state (0) on the list view, which is itself
		// the scroll listener. That is what loads the next page.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		((android.widget.AbsListView.OnScrollListener) list).onScrollStateChanged(list, 0);
		// The second page adds Page note 0 and the seeded note, so 14 rows, with the seeded note
		// at row 12.
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("Irregular verbs to learn.", text(row(list, 12), R.id.note_content_text));
	}

	@Test
	public void anExpiredLoginOrAQuestionWithoutTitleIsRefused() {
		// Only the token is replaced after signedIn, so the server rejects the request. The screen
		// then clears the login flag and shows the re-login toast.
		signedIn().setOauth_token("old");
		MyNoteActivity mine = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("检测您的账号已经在其他设备登录，请重新登录。", ShadowToast.getTextOfLatestToast());
		assertTrue(!"yes".equals(new com.coder.kzxt.utils.PublicUtils(mine).getIsLogin()));

		// signedIn runs again so that the title check, not the login, is what refuses the
		// question.
		signedIn();
		int questions = server.list("courseQuestions").size();
		TakeQuestionActivity ask = Robolectric.buildActivity(TakeQuestionActivity.class).setup().get();
		type(ask, R.id.take_question_content_et, "No title here");
		ask.findViewById(R.id.commit_btn).performClick();
		// The missing title is caught locally, without waiting, and no question reaches the
		// server.
		assertEquals("问题标题不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(questions, server.list("courseQuestions").size());
	}

	@Test
	public void aClassJoinedByItsNumberIsAmongMyClassesAndAnUnknownNumberIsRefused() {
		signedIn();
		MyClassActivity classes = Robolectric.buildActivity(MyClassActivity.class).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.class_listview);
		waitFor(() -> list.getAdapter().getCount() == 3);
		classes.findViewById(R.id.add_class_title_button).performClick();
		Intent toSelect = next(classes, "Select_Class_Activity");
		com.coder.wyzc.activity.Select_Class_Activity select = Robolectric.buildActivity(
				com.coder.wyzc.activity.Select_Class_Activity.class, toSelect).setup().get();
		type(select, R.id.select_class_edit, "499");
		select.findViewById(R.id.select_class_join).performClick();
		// An unknown class number is refused by the server with a toast, and the screen stays
		// open.
		waitFor(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
		type(select, R.id.select_class_edit, "402");
		select.findViewById(R.id.select_class_join).performClick();
		waitFor(select::isFinishing);
		// The join result is passed back by hand. MyClassActivity then reloads to 4 rows, with the
		// joined class at row 1.
		shadowOf(classes).receiveResult(toSelect, shadowOf(select).getResultCode(), null);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("Java Class Two", text(row(list, 1), R.id.class_name_text));
	}
}
