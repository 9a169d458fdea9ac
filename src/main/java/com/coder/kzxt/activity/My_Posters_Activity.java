/*
 * Lists the user's posters in the ClassBaseActivity list and opens a poster's detail screen when
 * its row is tapped. The list is loaded when the screen is created and loaded again whenever a
 * screen started from here returns.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The signed-in user's posters; a tap opens one. */
public class My_Posters_Activity extends ClassBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four arguments are the row field keys that the shared list layout shows for each
		// poster.
		initList(R.string.my_posters, "img", "content", "createdTime", "likeNum");
		load();
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				// Only one request is made, with pageNum=20 and page=1; no later pages are
				// fetched.
				return ccm.read_Json_NoThread(url(pu, "getMyPostersAction") + "&pageNum=20&page=1");
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				// The data field is a string holding a JSON array, so it is parsed a second time
				// before the rows are built.
				showRows(rows(new JSONArray(json.getString("data"))));
			}
		}.executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(this, Posters_Particulars_Activity.class);
		// The row's id is passed to the detail screen under the key postersId.
		intent.putExtra("postersId", row.get("id"));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads on every return, whatever the request or result code, so likes and
		// comments made in the detail screen show up here.
		load();
	}
}
