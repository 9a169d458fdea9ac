/*
 * Runs a course screen: a VideoView above a three-page ViewPager holding the catalogue, question
 * list and live-lesson fragments. The pages post to the handler returned by getHandler, which
 * stores the catalogue's lesson lists, applies course details (joined, favourited, price, class
 * id) to the buttons and to the other two pages, and plays a chosen lesson or recording. Join and
 * favourite taps check login first. Joining starts an order for a priced course or a join task for
 * a free one, and onActivityResult turns the order's result into a refresh broadcast or reloads
 * the catalogue after a login. The video_record preferences keep the last lesson opened for each
 * course.
 */
package com.coder.kzxt.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.VideoView;

import com.coder.kzxt.asyntask.utils.FavoriteCourseTask;
import com.coder.kzxt.asyntask.utils.JoinCourseStudyAsynTask;
import com.coder.kzxt.fragment.LiveLesson_Fragment;
import com.coder.kzxt.interfaces.FavoriteCourseInterface;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The course screen: a video area over the pages of the course's catalogue, questions and live lessons. The pages
 * report through the handler: what 1 the catalogue's lessons, 8 the course's information, 3 a lesson to play, 21 a
 * recorded live lesson to play. Joining and favouriting the course run from here.
 */
public class VideoViewPlayingActivity extends FragmentActivity implements FavoriteCourseInterface {

	/** A page that reloads its questions when asked. */
	public interface OnQuestionListener {
		void onUpdate();
	}

	private PublicUtils pu;
	private SharedPreferences sp;
	private Handler catalogueHandler;
	/**
	 * Read from the intent once in onCreate; courseClassId is later replaced by courseInfo
	 * whenever the page reports a different class id.
	 */
	private String flag, treeid, treeName, pic, publicCourse, courseClassId;
	/**
	 * isJoinStudy and hasFavorite hold "1" for yes. liveClassId starts null, and "" never equals
	 * null, so the first courseInfo always pushes its class id to the live page.
	 */
	private String isJoinStudy = "", hasFavorite = "0", liveClassId;
	/**
	 * Set by courseInfo; above zero, a join goes through the order screen instead of the free-join
	 * task.
	 */
	private int price;
	private int selectClassPosition;
	/**
	 * Filled from message 1: the group rows and, for each group, its lesson rows. playLesson
	 * indexes childList with the positions that message 3 carries.
	 */
	private ArrayList<HashMap<String, String>> groupList = new ArrayList<HashMap<String, String>>();
	private ArrayList<ArrayList<HashMap<String, String>>> childList = new ArrayList<ArrayList<HashMap<String, String>>>();

	private VideoView videoView;
	private TextView title, joinView, favoriteView;
	private ViewPager pager;
	private Course_Catalogue_Fragment catalogue;
	private Course_QuestionsList_Frament questions;
	private LiveLesson_Fragment live;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			// Message 1 carries a two-element list, groups then children; a list of any other size
			// keeps the old lists, and only the selected class position changes.
			case 1:
				ArrayList<?> lists = (ArrayList<?>) b.get("videolist");
				if (lists != null && lists.size() == 2) {
					groupList = (ArrayList<HashMap<String, String>>) lists.get(0);
					childList = (ArrayList<ArrayList<HashMap<String, String>>>) lists.get(1);
				}
				selectClassPosition = b.getInt("selectClassPosition");
				break;
			case 8:
				courseInfo(b);
				break;
			// playLesson checks the positions against childList, so a message that arrives before
			// message 1 plays nothing.
			case 3:
				playLesson(b.getInt("groupPosition"), b.getInt("childPosition"));
				break;
			case 21:
				play(b.getString("uri"), b.getString("name"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Passes a successful join on as the general refresh broadcast; it is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver joinReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendBroadcast(new Intent("com.coder.WYZC.activity.refreshdata"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_playing);
		pu = new PublicUtils(this);
		sp = getSharedPreferences("video_record", MODE_PRIVATE);
		Intent in = getIntent();
		flag = in.getStringExtra("flag");
		treeid = in.getStringExtra("treeid");
		// Accepts either spelling of the extra and prefers tree_name.
		treeName = in.getStringExtra("tree_name") != null ? in.getStringExtra("tree_name") : in.getStringExtra("treename");
		pic = in.getStringExtra("pic");
		// Missing values become "0" and "", so the equals checks and the fragments' arguments get
		// these two as non-null strings.
		publicCourse = in.getStringExtra("publicCourse") != null ? in.getStringExtra("publicCourse") : "0";
		courseClassId = in.getStringExtra("courseClassId") != null ? in.getStringExtra("courseClassId") : "";

		title = (TextView) findViewById(R.id.title);
		title.setText(treeName);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoView = (VideoView) findViewById(R.id.video_view);
		joinView = (TextView) findViewById(R.id.join_study);
		favoriteView = (TextView) findViewById(R.id.favorite_course);
		joinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				join();
			}
		});
		favoriteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (login()) {
					// Sends the opposite of the current state: "0" when hasFavorite is "1",
					// otherwise "1". favoriteSuccess then stores what the task reports.
					new FavoriteCourseTask(VideoViewPlayingActivity.this, "1".equals(hasFavorite) ? "0" : "1", treeid,
							VideoViewPlayingActivity.this, publicCourse).executeOnExecutor(Constants.exec);
				}
			}
		});

		Bundle args = new Bundle();
		args.putString("treeid", treeid);
		args.putString("tree_name", treeName);
		args.putString("treepicture", pic);
		args.putString("courseClassId", courseClassId);
		args.putString("publicCourse", publicCourse);
		// isJoinStudy is still "" at this point; the pages learn the real state later through
		// setJoinStudyStaus, called from courseInfo.
		args.putString("isJoinStudy", isJoinStudy);
		catalogue = new Course_Catalogue_Fragment();
		questions = new Course_QuestionsList_Frament();
		live = new LiveLesson_Fragment();
		catalogue.setArguments(args);
		// Each page gets its own copy of the bundle, so one page changing its arguments leaves the
		// others' arguments as they were.
		questions.setArguments(new Bundle(args));
		live.setArguments(new Bundle(args));
		final Fragment[] pages = { catalogue, questions, live };
		pager = (ViewPager) findViewById(R.id.viewpager);
		// With three pages, a limit of two keeps all of them alive, so none is destroyed when the
		// user switches tabs.
		pager.setOffscreenPageLimit(pages.length - 1);
		// getItem returns the fragments built above instead of new ones, so the fields catalogue,
		// questions and live refer to the pages the pager shows.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		int[] tabs = { R.id.tab_catalogue, R.id.tab_question, R.id.tab_live };
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		// Either spelling of the extra with the value "live" opens the screen on the third page.
		if ("live".equals(in.getStringExtra("gotoLive")) || "live".equals(in.getStringExtra("gotolive"))) {
			pager.setCurrentItem(2);
		}
		registerReceiver(joinReceiver, new IntentFilter("android.intent.action.JOIN_STUDY_SUCCEED"));

		// An offline entry plays the passed video at once; url_content and name are the same keys
		// playLesson reads from lesson rows.
		if ("offline".equals(flag) && in.getSerializableExtra("video_map") != null) {
			HashMap<String, String> map = (HashMap<String, String>) in.getSerializableExtra("video_map");
			play(map.get("url_content"), map.get("name"));
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public void setHandler(Handler handler) {
		catalogueHandler = handler;
	}

	/**
	 * An empty login marker opens the login screen with request code 1 and returns false;
	 * onActivityResult reloads the catalogue if the user has signed in by the time it returns.
	 */
	private boolean login() {
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from", "close_login");
			startActivityForResult(intent, 1);
			return false;
		}
		return true;
	}

	private void join() {
		// Nothing happens for a user who has already joined.
		if (!login() || "1".equals(isJoinStudy)) {
			return;
		}
		// Example: a price of 30 opens SubmitOrderActivity with request code 2 and the selected
		// class position; a price of 0 runs JoinCourseStudyAsynTask directly.
		if (price > 0) {
			Intent intent = new Intent(this, SubmitOrderActivity.class);
			intent.putExtra("targetId", treeid);
			intent.putExtra("targetType", "1");
			intent.putExtra("publicCourse", publicCourse);
			intent.putExtra("selectClassPosition", selectClassPosition);
			startActivityForResult(intent, 2);
		} else {
			new JoinCourseStudyAsynTask(this, treeid, publicCourse).executeOnExecutor(Constants.exec);
		}
	}

	private void courseInfo(Bundle b) {
		// The defaults keep these fields non-null when the page leaves a key out.
		isJoinStudy = b.getString("isJoinStudy", "");
		hasFavorite = b.getString("hasFavorite", "0");
		price = b.getInt("price");
		String classId = b.getString("courseClassId", "");
		// Only a changed class id is pushed to the questions page; the live page is compared
		// against liveClassId separately.
		if (!classId.equals(courseClassId)) {
			courseClassId = classId;
			questions.setClassId(classId);
		}
		if (!classId.equals(liveClassId)) {
			liveClassId = classId;
			live.setClassId(classId);
		}
		if (!TextUtils.isEmpty(b.getString("title"))) {
			title.setText(b.getString("title"));
		}
		// Joined takes precedence over price: a joined priced course shows the joined label, an
		// unjoined priced one shows the buy label, and an unjoined free one shows the join label.
		joinView.setText("1".equals(isJoinStudy) ? R.string.joined_course : price > 0 ? R.string.buy_course : R.string.join_course);
		favoriteView.setText("1".equals(hasFavorite) ? R.string.favorited_course : R.string.favorite_course);
		questions.setJoinStudyStaus(isJoinStudy);
		live.setJoinStudyStaus(isJoinStudy);
	}

	private void playLesson(int group, int child) {
		// Out-of-range positions return silently; this also covers a lesson tapped before the
		// lists have arrived.
		if (group < 0 || group >= childList.size() || child < 0 || child >= childList.get(group).size()) {
			return;
		}
		HashMap<String, String> lesson = childList.get(group).get(child);
		String type = lesson.get("type");
		// Saves the lesson's tid and id under keys prefixed with the course id, so treeid 12 gives
		// 12last_tid and 12last_id. This runs before the type check, so every lesson type is
		// recorded as the last one opened.
		sp.edit().putString(treeid + "last_tid", lesson.get("tid")).putString(treeid + "last_id", lesson.get("id")).commit();
		// A video plays here, practice opens the test screen with mediaId as testId, vr does
		// nothing, and any other type, null included, opens url_content in the web page screen.
		if ("video".equals(type)) {
			play(lesson.get("url_content"), lesson.get("name"));
		} else if ("practice".equals(type)) {
			Intent intent = new Intent(this, TestpaperFirstActivity.class);
			intent.putExtra("name", lesson.get("name"));
			intent.putExtra("testId", lesson.get("mediaId"));
			intent.putExtra("publicCourse", publicCourse);
			startActivity(intent);
		} else if (!"vr".equals(type)) {
			Intent intent = new Intent(this, TextView_Link_Activity.class);
			intent.putExtra("title", lesson.get("name"));
			intent.putExtra("web_url", lesson.get("url_content"));
			startActivity(intent);
		}
	}

	private void play(String uri, String name) {
		// An empty or null uri leaves the current video playing and the title unchanged.
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		videoView.setVideoURI(Uri.parse(uri));
		videoView.start();
		if (!TextUtils.isEmpty(name)) {
			title.setText(name);
		}
	}

	@Override
	public void favoriteSuccess(String type) {
		hasFavorite = type;
		favoriteView.setText("1".equals(hasFavorite) ? R.string.favorited_course : R.string.favorite_course);
	}

	@Override
	public void favoriteError(String msg) {
		PublicUtils.makeToast(this, msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 with result code 2 sends the refresh broadcast; request 1 reloads the
		// catalogue only if the login marker is now set.
		if (requestCode == 2 && resultCode == 2) {
			sendBroadcast(new Intent("com.coder.WYZC.activity.refreshdata"));
		} else if (requestCode == 1 && !TextUtils.isEmpty(pu.getIsLogin())) {
			catalogue.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate and stops the player before the activity
		// is torn down.
		unregisterReceiver(joinReceiver);
		videoView.stopPlayback();
		super.onDestroy();
	}
}
