/*
 * Lists a class's shared files from getClassFileListAction. When the intent's identity is
 * "creator", each row gets a delete action that calls deleteShareFile and then reloads the whole
 * list.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;

import com.coder.kzxt.adapter.ClassRowAdapter;
import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A class's shared files; the class's teacher may delete one (deleteSharedFileAction). */
public class ClassFileActivity extends ClassBaseActivity {
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classId = getIntent().getStringExtra("classId");
		// Rows show fileName as the title, with fileSize and userName below it, and no picture.
		ClassRowAdapter a = initList(R.string.class_file, null, "fileName", "fileSize", "userName");
		if ("creator".equals(getIntent().getStringExtra("identity"))) {
			a.setActions(new ClassRowAdapter.OnRowAction() {
				@Override
				public void onRowAction(int position, int which) {
					// The id is read at tap time from the current rows, so it matches the row the
					// list shows, even after a reload.
					final String fileId = rows.get(position).get("id");
					new ClassJsonTask(ClassFileActivity.this) {
						@Override
						protected String request(String... params) {
							return ccm.deleteShareFile(String.valueOf(pu.getUid()), pu.getOauth_token(),
									pu.getOauth_token_secret(), pu.getImeiNum(), fileId, classId);
						}

						@Override
						protected void done(JSONObject json) {
							// The list is fetched again rather than the row being removed locally.
							load();
						}
					}.executeOnExecutor(Constants.exec);
				}
			}, getString(R.string.delete));
		}
		load();
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getClassFileListAction") + "&classId=" + classId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				showRows(rows(new JSONArray(json.getString("data"))));
			}
		}.executeOnExecutor(Constants.exec);
	}
}
