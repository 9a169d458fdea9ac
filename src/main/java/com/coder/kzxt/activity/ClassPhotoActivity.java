/*
 * Lists a class's photos and opens them in ViewPagePicsActivity through the shared Bimp lists.
 * Before the viewer opens, Bimp.drr is filled with every photo url and Bimp.bmp with the same
 * number of null slots. When the viewer returns 2, each row whose url is no longer in Bimp.drr is
 * deleted on the server, one id at a time, and then the list reloads.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Bimp;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class's photos. A tap opens them in ViewPagePicsActivity; for the class's teacher with its delete, and the
 * photos deleted there (gone from Bimp.drr when it returns 2) are deleted on the server.
 */
public class ClassPhotoActivity extends ClassBaseActivity {
	private String classId, identity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classId = getIntent().getStringExtra("classId");
		identity = getIntent().getStringExtra("identity");
		// url doubles as the row picture; userName is the title and time is the line below it.
		initList(R.string.class_photo, "url", "userName", "time", null);
		load();
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getClassPhotoListAction") + "&classId=" + classId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				showRows(rows(new JSONArray(json.getString("data"))));
			}
		}.executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		ArrayList<String> urls = new ArrayList<String>();
		for (HashMap<String, String> r : rows) {
			urls.add(r.get("url"));
		}
		// A new list is stored, so removals in Bimp.drr do not change the urls list passed as the
		// extra.
		Bimp.drr = new ArrayList<String>(urls);
		Bimp.bmp = new ArrayList<Bitmap>();
		for (int i = 0; i < urls.size(); i++) {
			Bimp.bmp.add(null);
		}
		Bimp.max = urls.size();
		Intent intent = new Intent(this, ViewPagePicsActivity.class);
		intent.putStringArrayListExtra("sd_urls", urls);
		intent.putExtra("isShowDel", "creator".equals(identity) ? "0" : "1");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			ArrayList<String> deleted = new ArrayList<String>();
			for (HashMap<String, String> r : rows) {
				// Rows are matched by url. For example, with three rows and only two of their urls
				// left in drr, the third row's id is deleted.
				if (!Bimp.drr.contains(r.get("url"))) {
					deleted.add(r.get("id"));
				}
			}
			if (deleted.isEmpty()) {
				return;
			}
			new ClassJsonTask(this) {
				@Override
				protected String request(String... ids) {
					String last = "";
					// The deletes run in order on one background task, and only the last reply is
					// handed to done.
					for (String id : ids) {
						last = ccm.deleteClassPhotoAction(String.valueOf(pu.getUid()), pu.getOauth_token(),
								pu.getOauth_token_secret(), pu.getImeiNum(), classId, id);
					}
					return last;
				}

				@Override
				protected void done(JSONObject json) {
					load();
				}
			}.executeOnExecutor(Constants.exec, deleted.toArray(new String[0]));
		}
	}
}
