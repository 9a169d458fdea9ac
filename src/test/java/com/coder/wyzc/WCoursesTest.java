/*
 * Drives the course, playback and download screens through Robolectric against the HTTP data held
 * by the inherited BackendTest server, whose JSON lists the tests both seed and inspect. Each test
 * builds an activity from an Intent, waits until the asynchronously loaded adapter or view reaches
 * an expected state, and then clicks through to the next screen. The next helper turns each
 * recorded start request into the Intent for building the following activity. Sign-in state lives
 * in preferences written by signedIn, so tests that need a user call it before building their
 * first activity.
 */
package com.coder.wyzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.coder.kzxt.BackendTest;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.BoutiqueCourseActivity;
import com.coder.wyzc.activity.CourseEvaluateActivity;
import com.coder.wyzc.activity.Course_Catalogue_Activity;
import com.coder.wyzc.activity.Course_Particulars_Activity;
import com.coder.wyzc.activity.CourseListActivity;
import com.coder.wyzc.activity.Courses_List_Activity;
import com.coder.wyzc.activity.FreeCourseActivity;
import com.coder.wyzc.activity.LearnCenterActivity;
import com.coder.wyzc.activity.Download_Centre_Activity;
import com.coder.wyzc.activity.Download_ExpandableList_Activity;
import com.coder.wyzc.activity.Download_Manager_Actvity;
import com.coder.wyzc.activity.My_Gold_Acticity;
import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.download.Download_Service;
import com.coder.wyzc.activity.PlayVideoActivity;
import com.coder.wyzc.dao.VideoRecordDaoImpl;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.activity.RecommendationCourseActivity;
import com.coder.wyzc.activity.SearchActivity;
import com.coder.wyzc.activity.Show_Image_Activity;
import com.coder.wyzc.activity.Search_Result_Activity;
import com.coder.wyzc.model.BoutiqueCourseMdl;
import com.coder.wyzc.model.FreeCourseMdl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

/** The older version's courses, playing and downloads, against the backend stand-in. */
public class WCoursesTest extends BackendTest {

	/**
	 * Writes a signed-in session (uid 1 with a token and secret) into the application's
	 * preferences. Callers ignore the returned object and rely only on what was stored. It must
	 * run before an activity reads the session in onCreate.
	 */
	static PublicUtils signedIn() {
		PublicUtils pu = new PublicUtils(RuntimeEnvironment.getApplication());
		pu.setUid(1);
		pu.setOauth_token("tok1");
		pu.setOauth_token_secret("sec1");
		pu.setIsLogin("yes");
		return pu;
	}

	/**
	 * Reads the text of a TextView found by id under a row or decor view, and fails with a
	 * ClassCastException if that id names some other widget.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the next activity start request recorded by a and checks its target class. A bare
	 * name gets the com.coder.wyzc.activity. prefix, so "CourseDetailActivity" is compared as
	 * com.coder.wyzc.activity.CourseDetailActivity, while a dotted name such as
	 * com.coder.kzxt.activity.VideoViewPlayingActivity is compared as given.
	 */
	static Intent next(Activity a, String name) {
		// Only peeks here, so the request stays queued until getNextStartedActivity below consumes
		// it. A later call then sees the start request that followed it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(name.contains(".") ? name : "com.coder.wyzc.activity." + name, i.getComponent().getClassName());
		return i;
	}

	@Test
	public void aDirectionListsItsMajorsAndTheirCourseGroups() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Courses_List_Activity.class).putExtra("channel_id", "11");
		Courses_List_Activity a = Robolectric.buildActivity(Courses_List_Activity.class, in).setup().get();
		LinearLayout majors = (LinearLayout) a.findViewById(R.id.layout_bottom);
		// The majors strip is filled after the channel's data arrives, so its child count is
		// polled rather than read once after setup.
		waitFor(() -> majors.getChildCount() == 2);
		assertEquals("Java web", ((TextView) majors.getChildAt(0)).getText().toString());
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.classify_list);
		// The ExpandableListView's flat adapter counts group headers together with the children of
		// expanded groups, so 5 covers both kinds of row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("Java Advanced", text(list.getAdapter().getView(2, null, list), R.id.w_course_name));
		// Position 1 is passed both as the position and as the id. The resulting Intent carries
		// that course's treeid and tree_name to the catalogue.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = next(a, "Course_Catalogue_Activity");
		assertEquals("101", open.getStringExtra("treeid"));
		assertEquals("Java Basics", open.getStringExtra("tree_name"));
	}

	@Test
	public void recommendedBundlesAreListedWithTheirPrices() {
		RecommendationCourseActivity a = Robolectric.buildActivity(RecommendationCourseActivity.class).setup().get();
		GridView gv = (GridView) a.findViewById(R.id.recommend_gv);
		// The grid adapter exists from setup but stays empty until the bundle list loads, which is
		// why the count is polled.
		waitFor(() -> gv.getAdapter().getCount() == 2);
		View row = gv.getAdapter().getView(0, null, gv);
		assertEquals("Java path", text(row, R.id.w_course_name));
		// 80% of the two courses' prices (0 + 20)
		assertEquals("¥16  已售12", text(row, R.id.w_course_info));
	}

	@Test
	public void aKeywordListsTheMatchingCoursesAndOneWithoutMatchShowsEmpty() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.write_edit)).setText("java");
		// Clicking the search row starts Search_Result_Activity with the typed keyword. The test
		// rebuilds that activity from the recorded Intent, because Robolectric does not start it.
		s.findViewById(R.id.search_text_layout).performClick();
		Intent in = next(s, "Search_Result_Activity");
		Search_Result_Activity r = Robolectric.buildActivity(Search_Result_Activity.class, in).setup().get();
		ListView list = (ListView) r.findViewById(R.id.search_result_listview);
		// "java" matches three courses. The first row opens the player activity from the
		// com.coder.kzxt package with flag "online", not one from this package.
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = next(r, "com.coder.kzxt.activity.VideoViewPlayingActivity");
		assertEquals("101", open.getStringExtra("treeid"));
		assertEquals("online", open.getStringExtra("flag"));

		in = new Intent(RuntimeEnvironment.getApplication(), Search_Result_Activity.class).putExtra("search_text", "zzz");
		Search_Result_Activity none = Robolectric.buildActivity(Search_Result_Activity.class, in).setup().get();
		// The loading layout going GONE marks the end of the request. Only after that are the
		// empty-result layout and the hidden list checked.
		waitFor(() -> none.findViewById(R.id.search_jiazai_layout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_info_layout).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.search_result_listview).getVisibility());
	}

	@Test
	public void myGoldIsTheServersWithItsRules() {
		signedIn();
		// Sets coin to the string "42" on the first stored user, so the gold count the screen
		// fetches comes from this edit.
		server.list("users").get(0).getAsJsonObject().addProperty("coin", "42");
		My_Gold_Acticity a = Robolectric.buildActivity(My_Gold_Acticity.class).setup().get();
		TextView gold = (TextView) a.findViewById(R.id.w_gold_num);
		waitFor(() -> gold.getText().toString().equals("42"));
		// Uses the com.coder.wyzc.utils PublicUtils, a different class from the kzxt one used by
		// signedIn. It checks that the screen also stored the fetched value as the int 42.
		assertEquals(42, new com.coder.wyzc.utils.PublicUtils(a).getGoldNmber());
		ListView rules = (ListView) a.findViewById(R.id.comsume_explain_list);
		waitFor(() -> rules.getAdapter().getCount() == 2);
		View row = rules.getAdapter().getView(1, null, rules);
		assertEquals("Downloading a lesson", text(row, R.id.consume_explain_text));
		assertEquals("20/日", text(row, R.id.consume_max_value));
	}
	@Test
	public void aChannelsBoutiqueAndTheFreeCoursesOpenTheirDetail() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BoutiqueCourseActivity.class).putExtra("fenlei_channel_id", "2");
		BoutiqueCourseActivity b = Robolectric.buildActivity(BoutiqueCourseActivity.class, in).setup().get();
		GridView gv = (GridView) b.findViewById(R.id.boutique_gv);
		// With channel "2" the grid holds 11 courses, against 6 for the empty channel below. The
		// channel extra therefore changes which courses the server returns.
		waitFor(() -> gv.getAdapter().getCount() == 11);
		assertEquals("Python Basics", text(gv.getAdapter().getView(0, null, gv), R.id.w_course_name));
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		Intent detail = next(b, "CourseDetailActivity");
		assertEquals("102", ((BoutiqueCourseMdl) detail.getSerializableExtra("boutique")).getTree_id());
		// the course centre's boutique tab (no channel): every boutique course
		in = new Intent(RuntimeEnvironment.getApplication(), BoutiqueCourseActivity.class).putExtra("fenlei_channel_id", "");
		BoutiqueCourseActivity all = Robolectric.buildActivity(BoutiqueCourseActivity.class, in).setup().get();
		GridView boutique = (GridView) all.findViewById(R.id.boutique_gv);
		// An empty channel id yields the six boutique courses. The row at position 1 is English
		// Basics.
		waitFor(() -> boutique.getAdapter().getCount() == 6);
		assertEquals("English Basics", text(boutique.getAdapter().getView(1, null, boutique), R.id.w_course_name));

		FreeCourseActivity f = Robolectric.buildActivity(FreeCourseActivity.class).setup().get();
		GridView free = (GridView) f.findViewById(R.id.boutique_gv);
		waitFor(() -> free.getAdapter().getCount() == 9);
		free.performItemClick(free.getAdapter().getView(1, null, free), 1, 1);
		detail = next(f, "CourseDetailActivity");
		// Free courses open the detail with tag 3 and a FreeCourseMdl whose tree id is an int
		// (104). Boutique ones carry a BoutiqueCourseMdl whose tree id is a String ("102").
		assertEquals(3, detail.getIntExtra("tag", 0));
		assertEquals(104, ((FreeCourseMdl) detail.getSerializableExtra("free")).getTreeid());
	}

	@Test
	public void aCoursesDetailListsItsCommentsAndAPostedOneIsStoredAndListed() {
		signedIn();
		BoutiqueCourseMdl java = new BoutiqueCourseMdl("/static/ad.png", "Java Basics", "30", "0", "0", 8, "", "8", "1", "101", "30");
		// the detail's comments page, with the detail's Intent (LocalActivityManager pages can't start under Robolectric)
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseEvaluateActivity.class).putExtra("boutique", java)
				.putExtra("tag", 1).putExtra("xuexi_number", "30");
		CourseEvaluateActivity d = Robolectric.buildActivity(CourseEvaluateActivity.class, in).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.w_evaluate_list);
		// Two comments already exist for this course, so posting one should raise the count to 3.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("Good start", text(comments.getAdapter().getView(0, null, comments), R.id.course_evaluation_content_tv));
		((EditText) d.findViewById(R.id.w_evaluate_content)).setText("Worth it");
		((RatingBar) d.findViewById(R.id.w_evaluate_score)).setRating(4);
		d.findViewById(R.id.w_evaluate_send).performClick();
		// The posted comment appears at adapter position 0, so the list is shown newest first. The
		// user name Li Lei comes from the signed-in session, not from the form.
		waitFor(() -> comments.getAdapter().getCount() == 3);
		assertEquals("Worth it", text(comments.getAdapter().getView(0, null, comments), R.id.course_evaluation_content_tv));
		assertEquals("Li Lei", text(comments.getAdapter().getView(0, null, comments), R.id.course_evaluation_uname_tv));
		// On the server the new comment is appended at index 2, after the two existing ones. It is
		// stored with the course's treeid "101" and the bar's rating of 4 as an integer score.
		JsonObject stored = server.obj("wcourses").getAsJsonArray("comments").get(2).getAsJsonObject();
		assertEquals("101", stored.get("treeid").getAsString());
		assertEquals(4, stored.get("score").getAsInt());
	}

	@Test
	public void aCourseOpensWithItsCatalogueParticularsAndComments() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Course_Catalogue_Activity.class).putExtra("treeid", "101")
				.putExtra("tree_name", "Java Basics").putExtra("pic", "static/ad.png").putExtra("level", "8")
				.putExtra("studyNum", "30").putExtra("teacherName", "Han");
		Course_Catalogue_Activity c = Robolectric.buildActivity(Course_Catalogue_Activity.class, in).setup().get();
		ExpandableListView lessons = (ExpandableListView) c.findViewById(R.id.w_catalogue_list);
		// Six flat rows are expected: the chapter at position 0 is followed by its lessons, and
		// position 4 falls in the second chapter.
		waitFor(() -> lessons.getAdapter().getCount() == 6);
		assertEquals("Getting started", text(lessons.getAdapter().getView(0, null, lessons), R.id.w_group_name));
		assertEquals("Installing Java", text(lessons.getAdapter().getView(1, null, lessons), R.id.w_course_name));
		// signed out, the second chapter's lessons are not open
		assertEquals("未购买", text(lessons.getAdapter().getView(4, null, lessons), R.id.w_course_info));
		// The particulars button queues a start of Course_Particulars_Activity. The recorded
		// Intent is reused so that the particulars screen sees the same extras.
		c.findViewById(R.id.w_catalogue_particulars).performClick();
		Intent p = next(c, "Course_Particulars_Activity");
		Course_Particulars_Activity a = Robolectric.buildActivity(Course_Particulars_Activity.class, p).setup().get();
		TextView intro = (TextView) a.findViewById(R.id.course_introduce_content_text);
		waitFor(() -> intro.getText().toString().contains("Java from the first line."));
		assertEquals("课时", text(a.getWindow().getDecorView(), R.id.face_person_text));
		a.findViewById(R.id.course_comment_button).performClick();
		// The comments list view is only present after the comment button is clicked, so the test
		// waits for it to appear before reading its two rows.
		waitFor(() -> a.findViewById(R.id.my_listview) != null);
		ListView comments = (ListView) a.findViewById(R.id.my_listview);
		assertEquals(2, comments.getAdapter().getCount());
	}
	@Test
	public void aLessonPlaysItsProgressReachesTheServerAndItsRecordIsKept() {
		signedIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Course_Catalogue_Activity.class).putExtra("treeid", "101")
				.putExtra("tree_name", "Java Basics").putExtra("pic", "static/ad.png");
		Course_Catalogue_Activity c = Robolectric.buildActivity(Course_Catalogue_Activity.class, in).setup().get();
		ExpandableListView lessons = (ExpandableListView) c.findViewById(R.id.w_catalogue_list);
		waitFor(() -> lessons.getAdapter().getCount() == 6);
		// joined, the second chapter's video lesson is open too
		assertEquals("可观看", text(lessons.getAdapter().getView(4, null, lessons), R.id.w_course_info));
		// Here the session is signed in, and position 4 shows a different status from the
		// signed-out catalogue test. Clicking position 1 (Installing Java) starts
		// PlayVideoActivity.
		lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 1);
		Intent play = next(c, "PlayVideoActivity");
		ActivityController<PlayVideoActivity> pc = Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
		VideoView video = (VideoView) pc.get().findViewById(R.id.video_view);
		// Playback starts once the lesson's playlist address has been resolved. Its duration is
		// 600000 ms, which is 10 minutes.
		waitFor(() -> video.isPlaying());
		// the playlist of a 10:00 lesson
		assertEquals(600000, video.getDuration());
		assertEquals("http://wt1.media.example/video_aes/m3u8/lessonPlaylist&id=10111.m3u8", video.getVideoURI().toString());
		// Advancing the main looper by 90 seconds moves the playback position to at least 90000 ms
		// before the pause reports it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		// Pausing the activity is what the test relies on to send the progress. Without it the
		// play record list would keep its one existing entry.
		pc.pause();
		JsonArray records = server.obj("wcourses").getAsJsonArray("playRecords");
		waitFor(() -> records.size() == 2);
		// Index 1 is the record just added after the one already present. Its duration and
		// position are compared as strings holding milliseconds.
		JsonObject r = records.get(1).getAsJsonObject();
		assertEquals("10111", r.get("videoid").getAsString());
		assertEquals("600000", r.get("duration").getAsString());
		assertTrue(Long.parseLong(r.get("position").getAsString()) >= 90000);
		VideoRecordDaoImpl db = new VideoRecordDaoImpl(pc.get());
		// The local play record is keyed by the course id 101 and holds the lesson's name and
		// video id. It may be written after the pause returns, so its presence is polled.
		waitFor(() -> db.findPlayRecord(101) != null);
		assertEquals("Installing Java", db.findPlayRecord(101).get("name"));
		assertEquals("10111", db.findPlayRecord(101).get("id"));
	}
	@Test
	public void aLessonDownloadsShowsInTheCentresPlaysOfflineAndIsDeleted() throws Exception {
		com.coder.wyzc.utils.PublicUtils wpu = new com.coder.wyzc.utils.PublicUtils(RuntimeEnvironment.getApplication());
		signedIn();
		// Sets the download flag in the wyzc preferences before the player is built, so the player
		// reads it during setup.
		wpu.setDownloadFlag("1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Marks external storage as mounted and gives its directory 1 << 20 (1,048,576) blocks,
		// with every block reported as free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		HashMap<String, String> video = new HashMap<String, String>();
		video.put("id", "10112");
		video.put("tid", "1011");
		video.put("name", "Hello world");
		video.put("taskname", "Getting started");
		video.put("url_content", "http://www.wyzc.com/lessonPlaylist&id=10112");
		video.put("duration", "0");
		video.put("lastPlayPos_content", "0");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra("flag", "online")
				.putExtra("treeid", "101").putExtra("treename", "Java Basics").putExtra("video_map", video);
		PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, in).setup().get();
		((View) ReflectionHelpers.getField(player, "video_down_img")).performClick();
		// Robolectric only records the service start. The test therefore checks the target class
		// and later runs the service itself with this Intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Download_Service.class.getName(), service.getComponent().getClassName());

		// on the download list, waiting, before its service runs
		Download_Manager_Actvity manager = Robolectric.buildActivity(Download_Manager_Actvity.class).setup().get();
		ListView downloading = (ListView) manager.findViewById(R.id.w_download_list);
		// The download manager already lists the queued lesson before any service code runs, so
		// the entry is stored when the download button is pressed.
		assertEquals(1, downloading.getAdapter().getCount());
		assertEquals("Hello world", text(downloading.getAdapter().getView(0, null, downloading), R.id.w_course_name));

		// the system starts the service with its command (its worker then downloads)
		Robolectric.buildIntentService(Download_Service.class, service).create().get().onStartCommand(service, 0, 1);
		DataBaseDao dao = DataBaseDao.getInstance(RuntimeEnvironment.getApplication());
		// An isfinish value of "0" is the state this test treats as finished. The row's localurl
		// then names the rewritten playlist on disk.
		waitFor(() -> "0".equals(dao.query_All_videoId("101").get(0).get("isfinish")));
		String m3u8 = dao.query_All_videoId("101").get(0).get("localurl");
		String local = new String(Files.readAllBytes(new File(m3u8).toPath()), "UTF-8");
		assertTrue(local.contains("URI=http://127.0.0.1:12345/"));

		// The finished tab may replace the list view, so it is looked up again by id rather than
		// reused from before.
		manager.findViewById(R.id.loadfinsh_button).performClick();
		waitFor(() -> manager.findViewById(R.id.w_download_list) != null
				&& ((ListView) manager.findViewById(R.id.w_download_list)).getAdapter().getCount() == 1);
		ListView done = (ListView) manager.findViewById(R.id.w_download_list);
		// two 300-second segments of 64 lines each
		String size = text(done.getAdapter().getView(0, null, done), R.id.w_course_info);
		// Two segments of 64 copies of the 23-character line "lesson 10112 segment 0\n" give 2 ×
		// 64 × 23 = 2944 bytes. FileUtil.FormetFileSize formats that total for the expected text.
		assertEquals("已下载 " + com.coder.wyzc.utils.FileUtil.FormetFileSize(2 * 64 * "lesson 10112 segment 0\n".length()), size);

		// the current person centre's download row opens the one download centre
		Download_Centre_Activity centre = Robolectric.buildActivity(Download_Centre_Activity.class).setup().get();
		ListView courses = (ListView) centre.findViewById(R.id.w_download_list);
		assertEquals("1个视频  " + com.coder.wyzc.utils.FileUtil.FormetFileSize(2 * 64 * "lesson 10112 segment 0\n".length()),
				text(courses.getAdapter().getView(0, null, courses), R.id.w_course_info));
		// The centre groups downloads by course, showing "1个视频" and the same 2944-byte size.
		// Clicking the course opens that course's video list.
		courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
		Intent open = next(centre, "Download_ExpandableList_Activity");
		Download_ExpandableList_Activity videos = Robolectric.buildActivity(Download_ExpandableList_Activity.class, open).setup().get();
		ListView list = (ListView) videos.findViewById(R.id.w_download_list);
		waitFor(() -> list.getAdapter().getCount() == 1);

		// offline through the local server
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent offline = next(videos, "PlayVideoActivity");
		assertEquals("offline", offline.getStringExtra("flag"));
		ActivityController<PlayVideoActivity> oc = Robolectric.buildActivity(PlayVideoActivity.class, offline).setup();
		VideoView v = (VideoView) oc.get().findViewById(R.id.video_view);
		// Offline playback reaches the 600000 ms duration of the two 300-second segments through
		// the local server's URL.
		waitFor(() -> v.getDuration() == 600000);
		assertTrue(v.getVideoURI().toString().startsWith("http://127.0.0.1:12345/"));
		// leaving it keeps where it was
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After 60 seconds of playback, tearing the activity down through pause, stop and destroy
		// leaves at least 60000 ms stored as the position for video 10112 in task 1011.
		oc.pause().stop().destroy();
		assertTrue(dao.quaryCurrentPosition("10112", "1011") >= 60000);

		// deleting it removes its files
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// After the long click the row disappears asynchronously. The files are checked only once
		// the adapter is empty.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(!new File(m3u8).exists());
		// Each local-server line in the playlist names a file by the path that follows the port.
		// Every such segment file must be gone after the deletion.
		for (String line : local.split("\n")) {
			if (line.contains("127.0.0.1:12345")) {
				assertTrue(!new File(line.substring(line.indexOf("12345") + 5)).exists());
			}
		}
		// Deleting the lesson also empties the download table, so no row remains.
		assertTrue(dao.query_All_DownLoad().isEmpty());
	}
	@Test
	public void aCommentNeedsASignedInUserAndStarsAndGoldNeedsASignedInUser() {
		BoutiqueCourseMdl java = new BoutiqueCourseMdl("/static/ad.png", "Java Basics", "30", "0", "0", 8, "", "8", "1", "101", "30");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseEvaluateActivity.class).putExtra("boutique", java)
				.putExtra("tag", 1);
		CourseEvaluateActivity d = Robolectric.buildActivity(CourseEvaluateActivity.class, in).setup().get();
		ListView comments = (ListView) d.findViewById(R.id.w_evaluate_list);
		waitFor(() -> comments.getAdapter().getCount() == 2);
		((EditText) d.findViewById(R.id.w_evaluate_content)).setText("Worth it");
		// No session exists at this point, so the send is rejected with a toast and no request is
		// made.
		d.findViewById(R.id.w_evaluate_send).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		signedIn();
		// Now signed in but with no rating given, the send is rejected with a different toast. The
		// server's comment list stays at its original two entries.
		d.findViewById(R.id.w_evaluate_send).performClick();
		waitFor(() -> "请给课程打分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.obj("wcourses").getAsJsonArray("comments").size());

		// Replacing the stored token makes the gold request fail. The screen then shows a failure
		// toast and keeps its count at "0".
		new PublicUtils(RuntimeEnvironment.getApplication()).setOauth_token("expired");
		My_Gold_Acticity g = Robolectric.buildActivity(My_Gold_Acticity.class).setup().get();
		waitFor(() -> "获取金币失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ((TextView) g.findViewById(R.id.w_gold_num)).getText().toString());
	}

	@Test
	public void aPictureIsShownBigFromTheServer() throws Exception {
		// The bytes of stubs/static/ad.png are served under the name ad.w400.jpg, while the Intent
		// passes the image address without that suffix.
		server.uploads.put("ad.w400.jpg", Files.readAllBytes(new File("stubs/static/ad.png").toPath()));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Show_Image_Activity.class)
				.putExtra("imgurl", "http://www.courses.example/static/ad");
		Show_Image_Activity a = Robolectric.buildActivity(Show_Image_Activity.class, in).setup().get();
		ImageView img = (ImageView) a.findViewById(R.id.show_img);
		waitFor(() -> img.getDrawable() != null);
		assertTrue(img.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void theLearningCentreListsMyCoursesWithTheirProgress() {
		signedIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), LearnCenterActivity.class).putExtra("laiyuan", "课程中心")
				.putExtra("sta", "denglu").putExtra("isguangbo", "");
		GridView gv = (GridView) Robolectric.buildActivity(LearnCenterActivity.class, in).setup().get().findViewById(R.id.learn_center_gv);
		// Three courses belong to the signed-in user. English Basics is at position 1, and its
		// progress is computed as 1 of 2 lessons, giving 50%.
		waitFor(() -> gv.getAdapter().getCount() == 3);
		// English Basics: one of its two lessons played to the end
		View english = gv.getAdapter().getView(1, null, gv);
		assertEquals("English Basics", text(english, R.id.my_course_item_name));
		assertEquals("已学 50%", text(english, R.id.my_course_item_progress));
	}

	@Test
	public void olderLessonListShowsTheCoursesChaptersFromTheServer() {
		signedIn();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("treeid", "101")
				.putExtra("course_name", "Java").putExtra("from", "learn_center");
		CourseListActivity a = Robolectric.buildActivity(CourseListActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.course_listview);
		// The adapter is set only after the chapters load. The chapter count label and the row at
		// position 1, Getting started, are read after that.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("共4案例", text(a.getWindow().getDecorView(), R.id.course_count_chapter_tv));
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("Getting started", text(first, R.id.chapter_name_tv));
	}
}
