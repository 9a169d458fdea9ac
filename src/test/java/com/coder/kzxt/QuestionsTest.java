/*
 * Robolectric tests for the question screens and favourites against the fake backend: my asked and
 * answered questions, a question's answers, adopting one, follow-up asks, and collected courses,
 * questions and test items on school and public pages. Helpers sign a user into preferences, open
 * a me-tab row's screen, reach each pager page's list, join every row's text into one string for
 * comparison, and look up server records by a field. Most tests check both the screen and the
 * server list the action changed.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.MainBottomTabPagerActivity;
import com.coder.kzxt.asyntask.utils.AdopTask;
import com.coder.kzxt.activity.My_Collection_Activity;
import com.coder.kzxt.activity.My_Collection_Activity_Info;
import com.coder.kzxt.activity.My_Collection_Choice_Activity;
import com.coder.kzxt.activity.My_Question_Activity;
import com.coder.kzxt.activity.QuestionAskDetaiActivity;
import com.coder.kzxt.activity.QuestionDetaiActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshListView;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionsTest extends BackendTest {

	/**
	 * Writes preferences for the given uid with tokens built from it. Uid 2 gets user type 2, and
	 * every other uid gets type 1.
	 */
	static void signIn(int uid) {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(uid);
		pu.setOauth_token("tok" + uid);
		pu.setOauth_token_secret("sec" + uid);
		pu.setUserType(uid == 2 ? 2 : 1);
		pu.setIsLogin("yes");
	}

	/** The me tab's row with this id, tapped, and the screen it opens. */
	static <T extends android.app.Activity> T fromMeTab(int row, Class<T> type) {
		// The me tab must be selected before its row is clicked, since the row lives on that tab.
		MainBottomTabPagerActivity main = Robolectric.buildActivity(MainBottomTabPagerActivity.class).setup().get();
		main.findViewById(R.id.tab_me).performClick();
		main.findViewById(row).performClick();
		return AccountTest.open(main, type);
	}

	/** The list of page i of a tab screen. */
	static ListView page(FragmentActivity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.tab_pager);
		// Waits until the page's fragment has a view before switching to it, then reads that
		// fragment's pull-to-refresh list.
		waitFor(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
		pager.setCurrentItem(i);
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.pullToRefreshView)).getRefreshableView();
	}

	/** The text of view id in every row of the list. */
	static String rows(ListView lv, int id) {
		// Each row is built fresh with getView and followed by "\n", so two rows "a" and "b" give
		// "a\nb\n". A null adapter gives an empty string.
		StringBuilder b = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			b.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText()).append("\n");
		}
		return b.toString();
	}

	static void tapRow(ListView lv, int i) {
		// Both position and id are i, which matches adapters whose item id is the position.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	static JsonObject byId(String list, String k, String v) {
		// Returns the first record whose field k equals v, or null. Every record must carry the
		// field k.
		for (JsonElement e : server.list(list)) {
			if (e.getAsJsonObject().get(k).getAsString().equals(v)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static QuestionDetaiActivity myFirstQuestion() {
		// Row 0 of the asked page is the JDK question, id 501, which has two answers.
		My_Question_Activity mine = fromMeTab(R.id.sliding_my_questions_layout, My_Question_Activity.class);
		ListView asked = page(mine, 0);
		waitFor(() -> rows(asked, R.id.question_content_tx).contains("install the JDK"));
		tapRow(asked, 0);
		QuestionDetaiActivity detail = AccountTest.open(mine, QuestionDetaiActivity.class);
		ListView answers = (ListView) detail.findViewById(R.id.answer_list);
		waitFor(() -> answers.getAdapter().getCount() == 2);
		return detail;
	}

	@Test
	public void myQuestionsShowTheServersTypesEachWithTheUsersQuestions() {
		signIn(1);
		My_Question_Activity mine = fromMeTab(R.id.sliding_my_questions_layout, My_Question_Activity.class);
		ViewGroup tabs = (ViewGroup) mine.findViewById(R.id.tab_layout);
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals("我的回答", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView asked = page(mine, 0);
		waitFor(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 3);
		String shown = rows(asked, R.id.question_content_tx);
		assertTrue(shown, shown.contains("How do I install the JDK?") && shown.contains("Tabs or spaces?"));
		TextView status = (TextView) asked.getAdapter().getView(0, null, asked).findViewById(R.id.question_status_tx);
		assertEquals(mine.getString(R.string.to_be_solved), status.getText().toString());
		tabs.getChildAt(1).performClick();
		ListView answered = page(mine, 1);
		waitFor(() -> answered.getAdapter() != null && answered.getAdapter().getCount() == 1);
		assertEquals("Which day suits the extra lab?\n", rows(answered, R.id.question_content_tx));
	}

	@Test
	public void aQuestionShowsItsAnswersAndAPostedAnswerIsStoredAndListed() {
		signIn(1);
		QuestionDetaiActivity detail = myFirstQuestion();
		assertEquals("How do I install the JDK?", AccountTest.text(detail, R.id.question_title));
		ListView answers = (ListView) detail.findViewById(R.id.answer_list);
		assertEquals("Download it from the vendor and run the installer.\nThen put its bin folder on the PATH.\n", rows(answers, R.id.answer_content));
		AccountTest.type(detail, R.id.send_edit, "Check the file name");
		detail.findViewById(R.id.send_button).performClick();
		waitFor(() -> answers.getAdapter().getCount() == 3);
		assertTrue(rows(answers, R.id.answer_content).contains("Check the file name"));
		JsonObject stored = byId("answers", "content", "Check the file name");
		assertEquals("501", stored.get("questionId").getAsString());
		assertEquals("1", stored.get("uid").getAsString());
		assertEquals("3", byId("courseQuestions", "questionId", "501").get("postNum").getAsString());
	}

	@Test
	public void theAskerAdoptsAnAnswerAndTheServerAndScreenMarkIt() {
		signIn(1);
		QuestionDetaiActivity detail = myFirstQuestion();
		ListView answers = (ListView) detail.findViewById(R.id.answer_list);
		View row = answers.getAdapter().getView(0, null, answers);
		assertEquals(View.GONE, row.findViewById(R.id.answer_adopted).getVisibility());
		row.findViewById(R.id.answer_adopt).performClick();
		waitFor(() -> "1".equals(byId("answers", "answerId", "701").get("isAdopt").getAsString()));
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.resolved).equals(AccountTest.text(detail, R.id.question_status)));
		// The row is built again because the earlier view holds the state from before the adopt.
		row = answers.getAdapter().getView(0, null, answers);
		assertEquals(View.VISIBLE, row.findViewById(R.id.answer_adopted).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.answer_adopt).getVisibility());
		assertEquals("1", byId("courseQuestions", "questionId", "501").get("questionStatus").getAsString());
	}

	@Test
	public void anAnswersAsksAreListedAndANewOneIsAdded() {
		signIn(1);
		QuestionDetaiActivity detail = myFirstQuestion();
		tapRow((ListView) detail.findViewById(R.id.answer_list), 0);
		QuestionAskDetaiActivity asks = AccountTest.open(detail, QuestionAskDetaiActivity.class);
		ListView lv = (ListView) asks.findViewById(R.id.ask_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		assertEquals("Download it from the vendor and run the installer.\nWhich version should I take?\nThe latest long-term one.\n",
				rows(lv, R.id.content));
		AccountTest.type(asks, R.id.send_edit, "Even on Windows?");
		asks.findViewById(R.id.send_button).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertTrue(rows(lv, R.id.content).endsWith("Even on Windows?\n"));
		assertEquals("701", byId("asks", "content", "Even on Windows?").get("answerId").getAsString());
	}

	@Test
	public void collectionsListTheUsersFavouritesOfEachKindOnSchoolAndPublicPages() {
		signIn(1);
		My_Collection_Choice_Activity choice = fromMeTab(R.id.sliding_my_collection_layout, My_Collection_Choice_Activity.class);
		choice.findViewById(R.id.collection_course_layout).performClick();
		My_Collection_Activity courses = AccountTest.open(choice, My_Collection_Activity.class);
		ListView school = page(courses, 0);
		waitFor(() -> rows(school, R.id.course_name_text).equals("English Basics\n"));
		ListView open = page(courses, 1);
		waitFor(() -> rows(open, R.id.course_name_text).equals("Open Java Lectures\n"));
		choice.findViewById(R.id.collection_ask_layout).performClick();
		My_Collection_Activity asks = AccountTest.open(choice, My_Collection_Activity.class);
		ListView schoolAsks = page(asks, 0);
		waitFor(() -> rows(schoolAsks, R.id.question_content_tx).equals("Which day suits the extra lab?\n"));
		ListView openAsks = page(asks, 1);
		waitFor(() -> rows(openAsks, R.id.question_content_tx).equals("Where are the open lecture notes?\n"));
	}

	@Test
	public void collectedTestQuestionsOpenFromTheirOwnPageWithOptionsAndAnswerAndAreRemovedOnTheServer() {
		signIn(1);
		My_Collection_Choice_Activity choice = fromMeTab(R.id.sliding_my_collection_layout, My_Collection_Choice_Activity.class);
		choice.findViewById(R.id.collection_test_layout).performClick();
		My_Collection_Activity tests = AccountTest.open(choice, My_Collection_Activity.class);
		ListView school = page(tests, 0);
		waitFor(() -> school.getAdapter().getCount() == 2);
		assertTrue(rows(school, R.id.mycollection_root).contains("Java midterm"));
		ListView open = page(tests, 1);
		waitFor(() -> rows(open, R.id.mycollection_content).contains("Which company first released Java?"));
		school.getAdapter().getView(1, null, school).findViewById(R.id.mycollection_layout).performClick();
		My_Collection_Activity_Info info = AccountTest.open(tests, My_Collection_Activity_Info.class);
		assertTrue(AccountTest.text(info, R.id.info_stem).contains("Which are primitive types?"));
		ViewGroup options = (ViewGroup) info.findViewById(R.id.info_choices);
		assertEquals(4, options.getChildCount());
		assertEquals("C. boolean", ((TextView) options.getChildAt(2)).getText().toString());
		assertEquals("答案：A,C", AccountTest.text(info, R.id.info_answer));
		open.getAdapter().getView(0, null, open).findViewById(R.id.mycollection_layout).performClick();
		assertTrue(AccountTest.text(AccountTest.open(tests, My_Collection_Activity_Info.class), R.id.info_stem).contains("Which company first released Java?"));
		school.getAdapter().getView(0, null, school).findViewById(R.id.mycollection_layout).performLongClick();
		// On the remove prompt the negative button confirms the removal. After it, only 912 stays
		// in the list and on the server.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> school.getAdapter().getCount() == 1);
		assertTrue(rows(school, R.id.mycollection_content).contains("primitive"));
		assertFalse(favorited("test", "911"));
		assertTrue(favorited("test", "912"));
	}

	static boolean favorited(String kind, String id) {
		// Only favourites of user 1 are counted, matched on kind and id.
		for (JsonElement e : server.list("favorites")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("uid").getAsString().equals("1") && f.get("kind").getAsString().equals(kind) && f.get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void unCollectingAQuestionInItsDetailReturns2AndTheCollectionReloadsWithoutIt() {
		signIn(1);
		My_Collection_Choice_Activity choice = fromMeTab(R.id.sliding_my_collection_layout, My_Collection_Choice_Activity.class);
		choice.findViewById(R.id.collection_ask_layout).performClick();
		My_Collection_Activity asks = AccountTest.open(choice, My_Collection_Activity.class);
		ListView school = page(asks, 0);
		waitFor(() -> school.getAdapter() != null && school.getAdapter().getCount() == 1);
		tapRow(school, 0);
		QuestionDetaiActivity detail = AccountTest.open(asks, QuestionDetaiActivity.class);
		waitFor(() -> "已收藏".equals(AccountTest.text(detail, R.id.collect_text)));
		detail.findViewById(R.id.collect_text).performClick();
		waitFor(() -> "收藏".equals(AccountTest.text(detail, R.id.collect_text)));
		assertFalse(favorited("question", "603"));
		detail.onBackPressed();
		AccountTest.back(asks, detail);
		// Runs the main looper for a second of simulated time so the reload queued on return can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> school.getAdapter().getCount() == 0);
	}

	@Test
	public void onlyTheAskerAdoptsAndOnlyOnceEvenIfTheTaskIsRun() {
		signIn(1);
		Intent i = new Intent().putExtra("courseId", "101").putExtra("questionId", "603").putExtra("isCenter", "0").putExtra("username", "Han Meimei");
		QuestionDetaiActivity other = Robolectric.buildActivity(QuestionDetaiActivity.class, i).setup().get();
		ListView answers = (ListView) other.findViewById(R.id.answer_list);
		waitFor(() -> answers.getAdapter().getCount() == 1);
		assertEquals(View.GONE, answers.getAdapter().getView(0, null, answers).findViewById(R.id.answer_adopt).getVisibility());
		new AdopTask(other, "101", "603", "0", "703", "", other, "student").execute();
		waitFor(() -> "Only the asker can adopt an answer".equals(ShadowToast.getTextOfLatestToast()));
		// The refused adopt leaves answer 703 unadopted.
		assertEquals("0", byId("answers", "answerId", "703").get("isAdopt").getAsString());
		// Question 502 already has an adopted answer, so adopting answer 705 is refused with its
		// own message.
		new AdopTask(other, "101", "502", "0", "705", "", other, "student").execute();
		waitFor(() -> "An answer is adopted already".equals(ShadowToast.getTextOfLatestToast()));
	}
}
