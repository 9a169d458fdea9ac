/*
 * Checks the exam and homework flows against the inherited server: the paged lists of My exams and
 * My homework, answering and submitting a paper, reading a marked result, a teacher's preview, the
 * refusals for a submitted paper or a student's preview, and a course's paper list opened from
 * intent extras. The helpers read the lists through their adapters, building each child row view
 * instead of relying on what is laid out, and fill answers by ticking check boxes or typing into
 * the answer layout. QuestionsTest.signIn chooses the user in each test and QuestionsTest.byId
 * reads the result the server stored for a paper.
 */
package com.coder.kzxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.activity.Course_Examination_Activity;
import com.coder.kzxt.activity.My_Exam_Activity;
import com.coder.kzxt.activity.My_HomeWork_Activity;
import com.coder.kzxt.activity.TestPageActivity;
import com.coder.kzxt.activity.TestResultActivity;
import com.coder.kzxt.activity.TestpaperFirstActivity;
import com.coder.kzxt.pullrefresh.PullToRefreshExpandableListView;
import com.coder.wyzc.activity.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ExamsTest extends BackendTest {

	/** The expandable list of page i of My exams / My homework, once it holds groups. */
	static ExpandableListView papers(FragmentActivity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.tab_pager);
		// Waits for both the adapter and page i's fragment view, since a fragment's view is null
		// until the pager has attached it.
		waitFor(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
		pager.setCurrentItem(i);
		View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
		// The pull-to-refresh wrapper holds the real list; getRefreshableView returns it.
		ExpandableListView lv = ((PullToRefreshExpandableListView) v.findViewById(R.id.my_listview)).getRefreshableView();
		// A visible list with an adapter means the page is past its loading state.
		waitFor(() -> lv.getExpandableListAdapter() != null && lv.getVisibility() == View.VISIBLE);
		return lv;
	}

	/** Each paper row of the list: its title and state, one per line. */
	static String rows(ExpandableListView lv) {
		// Only child rows are written, never group headers; each line is the row's shown title and
		// state, e.g. "Java m... " then the state label, the title cut to six characters.
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				// A fresh view with a null convertView is built per child, so rows of groups not
				// laid out or not expanded are read too.
				View row = a.getChildView(g, c, false, null, lv);
				b.append(((TextView) row.findViewById(R.id.item_myListview_item_content)).getText()).append(" ")
						.append(((TextView) row.findViewById(R.id.item_myListview_item_type)).getText()).append("\n");
			}
		}
		return b.toString();
	}

	static void tapPaper(ExpandableListView lv, int group, int child) {
		// Clicks the item layout of a freshly built child view, whose listener the adapter sets,
		// to open that paper.
		lv.getExpandableListAdapter().getChildView(group, child, false, null, lv).findViewById(R.id.item_myListview_item_layout).performClick();
	}

	static void tick(TestPageActivity page, String text) {
		ViewGroup options = (ViewGroup) page.findViewById(R.id.test_answer_layout);
		for (int i = 0; i < options.getChildCount(); i++) {
			// Prefix match on the label, so "A. class" picks the first option starting that way;
			// the letter keeps options apart.
			if (options.getChildAt(i) instanceof CheckBox && ((CheckBox) options.getChildAt(i)).getText().toString().startsWith(text)) {
				((CheckBox) options.getChildAt(i)).setChecked(true);
				return;
			}
		}
		// No option matched; the message names the text looked for.
		throw new AssertionError(text);
	}

	static void write(TestPageActivity page, String text) {
		((EditText) ((ViewGroup) page.findViewById(R.id.test_answer_layout)).getChildAt(0)).setText(text);
	}

	@Test
	public void myExamsAndHomeworkListTheUsersPapersSchoolAndPublicApartWithTheirState() {
		QuestionsTest.signIn(1);
		My_Exam_Activity exams = QuestionsTest.fromMeTab(R.id.sliding_my_exam_layout, My_Exam_Activity.class);
		// Each page lists one paper here; page 0 holds school papers and page 1 public ones.
		assertEquals("Java m... 去做题\n", rows(papers(exams, 0)));
		assertEquals("Open J... 去做题\n", rows(papers(exams, 1)));
		My_HomeWork_Activity homework = QuestionsTest.fromMeTab(R.id.sliding_my_practice_layout, My_HomeWork_Activity.class);
		// Homework page 0 lists a done paper before one still to do, in adapter order.
		assertEquals("Englis... 查看结果\nHomewo... 去做题\n", rows(papers(homework, 0)));
		assertEquals("Open J... 去做题\n", rows(papers(homework, 1)));
		homework.onBackPressed();
		// Going back reports result code 1, as My courses does.
		assertEquals(1, org.robolectric.Shadows.shadowOf(homework).getResultCode());
	}

	@Test
	public void answeringAPaperAndSubmittingIsScoredByTheServerAndTheListShowsItDone() {
		QuestionsTest.signIn(1);
		My_Exam_Activity exams = QuestionsTest.fromMeTab(R.id.sliding_my_exam_layout, My_Exam_Activity.class);
		ExpandableListView school = papers(exams, 0);
		tapPaper(school, 0, 0);
		TestpaperFirstActivity first = AccountTest.open(exams, TestpaperFirstActivity.class);
		// The count ending in 5 shows the paper's five questions have loaded.
		waitFor(() -> AccountTest.text(first, R.id.paper_count).endsWith("5"));
		assertEquals("总分：100", AccountTest.text(first, R.id.paper_score));
		first.findViewById(R.id.paper_start).performClick();
		TestPageActivity page = AccountTest.open(first, TestPageActivity.class);
		waitFor(() -> "1/5".equals(AccountTest.text(page, R.id.test_index)));
		// Answers the five questions in order: one choice, two choices on the second, a
		// true/false, then two written answers.
		tick(page, "A. class");
		page.findViewById(R.id.test_next).performClick();
		tick(page, "A. int");
		tick(page, "C. boolean");
		page.findViewById(R.id.test_next).performClick();
		tick(page, "对");
		page.findViewById(R.id.test_next).performClick();
		write(page, "main");
		page.findViewById(R.id.test_next).performClick();
		write(page, "javac");
		page.findViewById(R.id.test_submit).performClick();
		AccountTest.back(first, page);
		AccountTest.back(exams, first);
		// The server scores the submission: 80 of 100, with question 912 storing both ticks in
		// order.
		JsonObject result = QuestionsTest.byId("testResults", "testId", "901");
		assertEquals("finished", result.get("status").getAsString());
		assertEquals("80", result.get("score").getAsString());
		assertEquals("[\"A\",\"C\"]", result.getAsJsonObject("answers").get("912").toString());
		// papers is read again because the list refreshes after the result screen closes, showing
		// the paper done.
		waitFor(() -> rows(papers(exams, 0)).equals("Java m... 查看结果\n"));
	}

	@Test
	public void aDonePaperShowsTheScoreAndEachQuestionAsTheServerMarkedIt() {
		QuestionsTest.signIn(1);
		My_HomeWork_Activity homework = QuestionsTest.fromMeTab(R.id.sliding_my_practice_layout, My_HomeWork_Activity.class);
		tapPaper(papers(homework, 0), 0, 0);
		TestResultActivity result = AccountTest.open(homework, TestResultActivity.class);
		// A done paper opens the result screen with its resultId, not the paper itself.
		assertEquals("951", result.getIntent().getStringExtra("resultId"));
		waitFor(() -> "得分：50/100".equals(AccountTest.text(result, R.id.result_score)));
		ListView lv = (ListView) result.findViewById(R.id.result_list);
		// Builds the first two result rows directly from the adapter: one fully marked, one marked
		// wrong with the user's answer beside the key.
		View first = lv.getAdapter().getView(0, null, lv);
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("正确 50/50", ((TextView) first.findViewById(R.id.result_mark)).getText().toString());
		assertEquals("错误 0/50", ((TextView) second.findViewById(R.id.result_mark)).getText().toString());
		assertEquals("我的答案：went", ((TextView) second.findViewById(R.id.result_mine)).getText().toString());
		assertEquals("答案：gone", ((TextView) second.findViewById(R.id.result_key)).getText().toString());
	}

	@Test
	public void aTeachersPreviewShowsThePapersQuestionsWithoutAnswering() {
		// User 2 is the one allowed to preview; ExamsTest's other preview uses user 1 and is
		// refused.
		QuestionsTest.signIn(2);
		Intent i = new Intent().putExtra("resultId", "901").putExtra("showType", "preview").putExtra("publicCourse", "0").putExtra("limitedTime", "60");
		TestPageActivity page = Robolectric.buildActivity(TestPageActivity.class, i).setup().get();
		waitFor(() -> "1/5".equals(AccountTest.text(page, R.id.test_index)));
		assertTrue(AccountTest.text(page, R.id.test_stem).contains("Which keyword declares a class?"));
		ViewGroup options = (ViewGroup) page.findViewById(R.id.test_answer_layout);
		// All four options are shown but disabled, and the key is shown under them.
		assertEquals(4, options.getChildCount());
		assertTrue(!options.getChildAt(0).isEnabled());
		assertTrue(AccountTest.text(page, R.id.test_key).startsWith("答案：A"));
		page.findViewById(R.id.test_next).performClick();
		assertEquals("2/5", AccountTest.text(page, R.id.test_index));
		// Even past the first question the submit button stays hidden, and no result is stored for
		// the paper.
		assertEquals(View.GONE, page.findViewById(R.id.test_submit).getVisibility());
		assertEquals(null, QuestionsTest.byId("testResults", "testId", "901"));
	}

	@Test
	public void theKeyDecidesEachMarkWhateverTheOrderOrCaseAndAPartialChoiceIsWrong() {
		QuestionsTest.signIn(1);
		Intent i = new Intent().putExtra("testId", "901").putExtra("name", "Java midterm").putExtra("publicCourse", "0").putExtra("limitedTime", "60");
		TestPageActivity page = Robolectric.buildActivity(TestPageActivity.class, i).setup().get();
		waitFor(() -> "1/5".equals(AccountTest.text(page, R.id.test_index)));
		// Ticking B then A stores only A for question 911, so the later tick replaces the earlier
		// one.
		tick(page, "B. def");
		tick(page, "A. class");
		page.findViewById(R.id.test_next).performClick();
		// Only C is ticked on the two-answer question, a partial choice.
		tick(page, "C. boolean");
		page.findViewById(R.id.test_next).performClick();
		// Skips the true/false question unanswered.
		page.findViewById(R.id.test_next).performClick();
		// Padded and capitalised, to check the server's marking against the key ignores spaces and
		// case.
		write(page, " Main ");
		page.findViewById(R.id.test_next).performClick();
		write(page, "JAVA");
		page.findViewById(R.id.test_submit).performClick();
		// Submitting finishes the page once the server has answered.
		waitFor(page::isFinishing);
		JsonObject result = QuestionsTest.byId("testResults", "testId", "901");
		assertEquals("[\"A\"]", result.getAsJsonObject("answers").get("911").toString());
		// Scored 60, against 80 for the full answers in the earlier test.
		assertEquals("60", result.get("score").getAsString());
	}

	@Test
	public void aSubmittedPaperCannotBeStartedAgainAndOnlyTeachersPreview() {
		QuestionsTest.signIn(1);
		// Paper 902 is the homework already submitted by user 1.
		Intent done = new Intent().putExtra("name", "English homework 1").putExtra("testId", "902").putExtra("publicCourse", "0");
		TestpaperFirstActivity first = Robolectric.buildActivity(TestpaperFirstActivity.class, done).setup().get();
		waitFor(() -> AccountTest.text(first, R.id.paper_count).endsWith("2"));
		assertTrue(!first.findViewById(R.id.paper_start).isEnabled());
		// Opening the answer page directly with the same extras is refused by a toast as well.
		Robolectric.buildActivity(TestPageActivity.class, new Intent(done)).setup();
		waitFor(() -> "Already submitted".equals(ShadowToast.getTextOfLatestToast()));
		// User 1 asks for a preview and is refused; the page shows its load-failure layout.
		Intent preview = new Intent().putExtra("resultId", "901").putExtra("showType", "preview").putExtra("publicCourse", "0");
		TestPageActivity page = Robolectric.buildActivity(TestPageActivity.class, preview).setup().get();
		waitFor(() -> "Only teachers can preview a paper".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.load_fail_layout).getVisibility());
	}

	@Test
	public void aCoursesHomeworkOrTestsAreListedFromANotice() {
		QuestionsTest.signIn(1);
		// Extras as a notice sends them: the list type, the course and isCenter.
		Intent i = new Intent().putExtra("type", "homework").putExtra("courseId", "105").putExtra("isCenter", "0");
		Course_Examination_Activity homework = Robolectric.buildActivity(Course_Examination_Activity.class, i).setup().get();
		ListView lv = (ListView) homework.findViewById(R.id.exam_list);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("English homework 1", ((TextView) row.findViewById(R.id.item_myListview_item_content)).getText().toString());
		assertEquals("查看结果", ((TextView) row.findViewById(R.id.item_myListview_item_type)).getText().toString());
		// Reuses the intent with only the type changed; course 105 has no test papers, so the
		// empty layout shows.
		i.putExtra("type", "testpaper");
		Course_Examination_Activity tests = Robolectric.buildActivity(Course_Examination_Activity.class, i).setup().get();
		waitFor(() -> tests.findViewById(R.id.no_info_layout).getVisibility() == View.VISIBLE);
	}
}
