/*
 * Lists course categories by name and opens Course_List_Activity for a tapped one, passing its
 * name and id. On create, a background task fetches the category JSON and decodes it with
 * Decrypt_Utils. On code 1000 it builds id/name maps. onPostExecute then swaps those maps into
 * categories and refills the adapter with names in the same order, so one row position indexes
 * both.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/** Every course category (the home's "more"); a category opens its course list. */
public class AllCourseCategoryActivity extends Activity {
	private PublicUtils pu;
	/**
	 * Kept parallel to the adapter's names: row i in the list is categories.get(i).
	 */
	private ArrayList<HashMap<String, String>> categories = new ArrayList<HashMap<String, String>>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_activity_all_course_category);
		pu = new PublicUtils(this);
		((TextView) findViewById(R.id.title)).setText(R.string.w_all_category);
		findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.category_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Depends on categories and the adapter being refilled together in onPostExecute,
				// so the tapped position matches its map.
				HashMap<String, String> map = categories.get(position);
				Intent intent = new Intent(AllCourseCategoryActivity.this, Course_List_Activity.class);
				intent.putExtra("name", map.get("name"));
				// The category id is sent under the extra key major_id.
				intent.putExtra("major_id", map.get("id"));
				startActivity(intent);
			}
		});
		// Runs on the shared Constants.exec executor instead of AsyncTask's default serial one.
		new CategoryAsyncTask().executeOnExecutor(Constants.exec);
	}

	private class CategoryAsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Filled on the background thread and handed to the activity only on success.
		 */
		private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = new CCM_File_down_up().read_Json_NoThread(
						"http://api.learning.example/index.php?a=game&m=Mobile5&m3u8=1&c=getCourseCategory&deviceId="
								+ pu.getImeiNum());
				// A null or empty response skips parsing and falls through to false.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
					// Any code other than 1000, or a missing data key, also counts as failure. A
					// parse error is caught and likewise ends in false.
					if (jsonO.getString("code").equals("1000") && jsonO.has("data")) {
						JSONArray a = new JSONArray(jsonO.getString("data"));
						for (int i = 0; i < a.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", a.getJSONObject(i).getString("id"));
							map.put("name", a.getJSONObject(i).getString("name"));
							list.add(map);
						}
						// Returns true even for an empty array, which then empties the list shown.
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Replaces the reference on the main thread instead of changing the old list.
				categories = list;
				adapter.clear();
				for (HashMap<String, String> map : list) {
					adapter.add(map.get("name"));
				}
			} else {
				// On failure the previous names stay shown and a load-failed toast appears.
				PublicUtils.showToast(AllCourseCategoryActivity.this, getString(R.string.w_load_fail), 0);
			}
		}
	}
}
