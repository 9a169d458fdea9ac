/*
 * Shows the free courses in a grid and opens a course's detail on tap. onCreate sets up the
 * adapter, then asks FreeCourseDao to fetch; the dao reports back through FreeCourseImp, and on
 * success this copies the dao's static list into its own list and refreshes the grid. The tap
 * passes the course model, tag 3 and its learner count to CourseDetailActivity.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.coder.wyzc.db.FreeCourseDao;
import com.coder.wyzc.implement.FreeCourseImp;
import com.coder.wyzc.model.FreeCourseMdl;
import com.coder.wyzc.utils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

/** The free courses (getFreeTree), a page of the course centre; a course opens its detail (tag 3, "free"). */
public class FreeCourseActivity extends Activity implements FreeCourseImp {
	/**
	 * The adapter reads only this copy, which each success refills from FreeCourseDao.list.
	 */
	private List<FreeCourseMdl> list = new ArrayList<FreeCourseMdl>();
	private GridView gv;
	private FreeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique_course);
		gv = (GridView) findViewById(R.id.boutique_gv);
		adapter = new FreeAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FreeCourseMdl m = list.get(position);
				Intent intent = new Intent(FreeCourseActivity.this, CourseDetailActivity.class);
				intent.putExtra("free", m);
				intent.putExtra("tag", 3);
				intent.putExtra("xuexi_number", m.getXuexi_number());
				startActivity(intent);
			}
		});
		FreeCourseDao dao = new FreeCourseDao(this);
		// The callback is set before getFreeTree so the result has a receiver when it arrives.
		dao.freeCourseImp = this;
		dao.getFreeTree();
	}

	@Override
	public void requestFreeCourseSuccess() {
		// Clearing first means a repeated success replaces the courses instead of adding them
		// twice.
		list.clear();
		list.addAll(FreeCourseDao.list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void requestFreeCourseFailure() {
		// On failure the grid keeps whatever it already shows, and a toast reports the network
		// timeout.
		PublicUtils.showToast(this, "网络连接超时", 0);
	}

	private class FreeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.w_course_list_child, parent, false);
			}
			FreeCourseMdl m = list.get(position);
			((TextView) convertView.findViewById(R.id.w_course_name)).setText(m.getName());
			((TextView) convertView.findViewById(R.id.w_course_info)).setText(m.getXuexi_number() + "人在学  免费");
			return convertView;
		}
	}
}
