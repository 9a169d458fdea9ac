/*
 * Lists each course that has downloads, with its video count and the size of its finished videos,
 * and opens a course's video page on tap. onCreate builds the adapter over courses; onResume
 * rebuilds courses from DataBaseDao every time, so on return from the course page, which is
 * started with request code 1, deletions made there show up.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.wyzc.db.DataBaseDao;
import com.coder.wyzc.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The download centre (both versions' person centres open it): each course with downloaded videos, how many and their
 * size on the device; a course opens its videos (Download_ExpandableList_Activity).
 */
public class Download_Centre_Activity extends Activity {
	/**
	 * Each map is a course row from query_All_DownLoad, to which onResume adds coursenumber and
	 * size.
	 */
	private final ArrayList<HashMap<String, String>> courses = new ArrayList<HashMap<String, String>>();
	private BaseAdapter adapter;
	private TextView none;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_download_centre);
		((TextView) findViewById(R.id.title)).setText("下载中心");
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		none = (TextView) findViewById(R.id.w_download_none);
		ListView list = (ListView) findViewById(R.id.w_download_list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return courses.size();
			}

			@Override
			public Object getItem(int position) {
				return courses.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.w_course_list_child, parent, false);
				}
				HashMap<String, String> m = courses.get(position);
				((TextView) convertView.findViewById(R.id.w_course_name)).setText(m.get("treename"));
				((TextView) convertView.findViewById(R.id.w_course_info)).setText(m.get("coursenumber") + "个视频  " + m.get("size"));
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Download_Centre_Activity.this, Download_ExpandableList_Activity.class);
				intent.putExtra("treeid", courses.get(position).get("treeid"));
				intent.putExtra("treename", courses.get(position).get("treename"));
				// The list is refreshed by onResume, which runs when this page is shown again.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume so that rows are not duplicated.
		courses.clear();
		DataBaseDao dao = DataBaseDao.getInstance(this);
		for (HashMap<String, String> c : dao.query_All_DownLoad()) {
			// coursenumber counts every video row of the course, finished or not, while size adds
			// only finished ones (isfinish "0"). Example: three videos, two finished at 1000 and
			// 2000 bytes, give count 3 and a size from 3000 bytes.
			ArrayList<HashMap<String, String>> videos = dao.query_All_videoId(c.get("treeid"));
			long size = 0;
			for (HashMap<String, String> v : videos) {
				if ("0".equals(v.get("isfinish"))) {
					size += Long.parseLong(v.get("downloadedSize"));
				}
			}
			c.put("coursenumber", String.valueOf(videos.size()));
			c.put("size", FileUtil.FormetFileSize(size));
			// The map returned by the dao is given the two extra keys and kept as the row itself.
			courses.add(c);
		}
		adapter.notifyDataSetChanged();
		// The empty notice shows only when no course has downloads.
		none.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
