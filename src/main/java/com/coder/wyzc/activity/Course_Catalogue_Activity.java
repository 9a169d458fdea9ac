/*
 * Loads a course's chapters through CourseListDao. Its success callback copies the static
 * CourseListDao.list into chapters, redraws CatalogueAdapter and expands every chapter. The header
 * line shows the teacher and learner count from the intent extras, and the particulars button
 * forwards every extra. Tapping a lesson with a non-empty play URL builds a video map and launches
 * PlayVideoActivity online with the user's login values. A lesson without a URL only shows a
 * toast.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.coder.wyzc.db.CourseListDao;
import com.coder.wyzc.implement.CourseListImp;
import com.coder.wyzc.model.CourseListChapter;
import com.coder.wyzc.model.CourseListContent;
import com.coder.wyzc.utils.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A course's catalogue: its chapters and lessons from the server (getTreeVideo), under the course's name, teacher and
 * learners; its particulars (Course_Particulars_Activity) open with the extras this screen was given (treeid,
 * tree_name, pic, level, studyNum, teacherName). A lesson with a video plays online (PlayVideoActivity).
 */
public class Course_Catalogue_Activity extends Activity implements CourseListImp {
	private String treeid, tree_name;
	/**
	 * Owned by this activity and refilled in place, so the adapter, which reads it directly,
	 * always sees the current chapters.
	 */
	private List<CourseListChapter> chapters = new ArrayList<CourseListChapter>();
	private ExpandableListView listView;
	private CatalogueAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_course_catalogue);
		final Intent in = getIntent();
		treeid = in.getStringExtra("treeid");
		tree_name = in.getStringExtra("tree_name");
		((TextView) findViewById(R.id.title)).setText(tree_name);
		String teacher = in.getStringExtra("teacherName");
		((TextView) findViewById(R.id.w_catalogue_info)).setText("讲师：" + (teacher == null ? "暂无" : teacher)
				+ "  学习人数：" + in.getStringExtra("studyNum"));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button finishes with result code 1; the system back key leaves the
				// default result.
				setResult(1);
				finish();
			}
		});
		findViewById(R.id.w_catalogue_particulars).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Course_Catalogue_Activity.this, Course_Particulars_Activity.class);
				// Copies every extra of this screen's intent, so the particulars page gets the
				// same treeid, name, picture and counts.
				intent.putExtras(in);
				// A missing level is sent as the string "null" rather than left absent.
				if (intent.getStringExtra("level") == null) {
					intent.putExtra("level", "null");
				}
				startActivity(intent);
			}
		});
		listView = (ExpandableListView) findViewById(R.id.w_catalogue_list);
		adapter = new CatalogueAdapter();
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				CourseListContent c = chapters.get(groupPosition).getList().get(childPosition);
				// A null or empty play URL means the lesson cannot be watched. Returning true
				// consumes the click in both branches.
				if (c.getPlayUrl() == null || c.getPlayUrl().length() == 0) {
					PublicUtils.showToast(Course_Catalogue_Activity.this, "请购买相应的观看权限", 0);
					return true;
				}
				play(c);
				return true;
			}
		});
		CourseListDao dao = new CourseListDao(this);
		// The callback field must be set before the request so the result reaches this activity.
		dao.courseListImp = this;
		dao.getCourseList(treeid, 100, 1, 8000);
	}

	/** Plays a lesson online, its progress reported for the signed-in user. */
	void play(CourseListContent c) {
		PublicUtils pu = new PublicUtils(this);
		HashMap<String, String> video = new HashMap<String, String>();
		// The ids are sent as strings, and duration and last position are both fixed at "0".
		video.put("id", String.valueOf(c.getId()));
		video.put("tid", String.valueOf(c.getTid()));
		video.put("name", c.getName());
		video.put("taskname", c.getChapterName());
		video.put("url_content", c.getPlayUrl());
		video.put("pic", c.getPicUrl());
		video.put("duration", "0");
		video.put("lastPlayPos_content", "0");
		Intent intent = new Intent(this, PlayVideoActivity.class);
		// The online flag and each login value travel as separate extras alongside the video map.
		intent.putExtra("flag", "online");
		intent.putExtra("treeid", treeid);
		intent.putExtra("treename", tree_name);
		// The course picture comes straight from this screen's pic extra.
		intent.putExtra("treepicture", getIntent().getStringExtra("pic"));
		intent.putExtra("video_map", video);
		intent.putExtra("islogin", pu.getIsLogin());
		intent.putExtra("isuid", pu.getUid());
		intent.putExtra("isimnumber", pu.getImeiNum());
		intent.putExtra("isoauth", pu.getOauth_token());
		intent.putExtra("issecret", pu.getOauth_token_secret());
		startActivity(intent);
	}

	@Override
	public void requestCourseListSuccess(int id, int status) {
		chapters.clear();
		// Copies the dao's static list, so later changes to it reach the adapter only through this
		// callback.
		chapters.addAll(CourseListDao.list);
		adapter.notifyDataSetChanged();
		// Every chapter is expanded so all lessons show at once.
		for (int i = 0; i < chapters.size(); i++) {
			listView.expandGroup(i);
		}
		// The empty note shows only when no chapters came back.
		findViewById(R.id.w_catalogue_none).setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void requestCourseListFailure() {
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	/**
	 * Reads chapters directly. Group and child ids are just positions, so hasStableIds reports
	 * false.
	 */
	private class CatalogueAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return chapters.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return chapters.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapters.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return chapters.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The list reuses rows, so a view is inflated only when convertView is null.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.w_course_list_group, parent, false);
			}
			((TextView) convertView.findViewById(R.id.w_group_name)).setText(chapters.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.w_course_list_child, parent, false);
			}
			CourseListContent c = chapters.get(groupPosition).getList().get(childPosition);
			((TextView) convertView.findViewById(R.id.w_course_name)).setText(c.getName());
			((TextView) convertView.findViewById(R.id.w_course_info)).setText(c.getPlayUrl().length() == 0 ? "未购买" : "可观看");
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or lesson taps never reach the child click listener.
			return true;
		}
	}
}
