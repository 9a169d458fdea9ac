/*
 * Plays one lesson's url_content in a plain VideoView, titled with the lesson name. When the
 * screen finishes, it broadcasts the group and child positions it was opened with.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.coder.wyzc.activity.R;

import java.util.HashMap;

/**
 * A VR lesson, played as an ordinary video (the VR renderer is not rebuilt). On leaving it tells the catalogue which
 * lesson it played (refreshvrlist).
 */
public class VrVideoActivity extends Activity {
	private VideoView videoView;
	private int groupPosition, childPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_video);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle child = getIntent().getBundleExtra("childData");
		// Without the childData bundle the lesson is null: the title falls back to the tree_name
		// extra, both positions stay 0 and nothing plays.
		HashMap<String, String> lesson = child == null ? null : (HashMap<String, String>) child.getSerializable("hashMap");
		if (child != null) {
			groupPosition = child.getInt("groupPosition");
			childPosition = child.getInt("childPosition");
		}
		((TextView) findViewById(R.id.title)).setText(lesson != null ? lesson.get("name") : getIntent().getStringExtra("tree_name"));
		videoView = (VideoView) findViewById(R.id.video_view);
		if (lesson != null && lesson.get("url_content") != null) {
			videoView.setVideoURI(Uri.parse(lesson.get("url_content")));
			videoView.start();
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent("com.coder.WYZC.activity.refreshvrlist");
		intent.putExtra("groupPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
