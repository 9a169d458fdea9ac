package com.coder.wyzc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.coder.wyzc.db.DataBaseDao;

/**
 * The downloaded videos of one course (extras treeid, treename), as the download manager lists them: a finished one
 * plays offline, a long press deletes it and its files.
 */
public class Download_ExpandableList_Activity extends FragmentActivity {

	/** The download manager's finished page over this course's videos only. */
	public static class CourseVideos extends DownloadFinsh_Fragment {
		@Override
		protected ArrayList<HashMap<String, String>> rows() {
			ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
			for (HashMap<String, String> m : DataBaseDao.getInstance(getActivity())
					.query_All_videoId(getActivity().getIntent().getStringExtra("treeid"))) {
				if ("0".equals(m.get("isfinish"))) {
					out.add(m);
				}
			}
			return out;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_download_videos);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("treename"));
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CourseVideos()).commit();
		}
	}
}
