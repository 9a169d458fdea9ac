/*
 * Lists classes found by a keyword and lets the user apply to join one. It builds on
 * ClassBaseActivity: initList sets the row fields and the single apply action, and inputBar runs
 * one search per submitted text. Each request goes through a ClassJsonTask whose done receives the
 * parsed reply. ApplyClassTask is abstract and package-visible, so every caller supplies its own
 * done.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.coder.kzxt.adapter.ClassRowAdapter;
import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Finds classes by name and applies to join one; an application sent returns 1. */
public class AllClassActivity extends ClassBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.string.all_class, "logo", "className", "createName", "memberNum").setActions(
				new ClassRowAdapter.OnRowAction() {
					@Override
					public void onRowAction(int position, int which) {
						// Reads classId from the row map at the tapped position; rows holds
						// whatever showRows last displayed from a search.
						new ApplyClassTask(AllClassActivity.this, rows.get(position).get("classId")) {
							@Override
							protected void done(JSONObject json) {
								Toast.makeText(AllClassActivity.this, R.string.apply_sent, Toast.LENGTH_SHORT).show();
								setResult(1);
							}
						}.executeOnExecutor(Constants.exec);
					}
				}, getString(R.string.apply_join));
		inputBar(R.string.input_class_name_hit, R.string.search, new OnInput() {
			@Override
			public void onInput(final String text) {
				new ClassJsonTask(AllClassActivity.this) {
					@Override
					protected String request(String... params) {
						// Asks only for the first page, with up to 20 classes. The keyword is
						// passed through enc before it is joined into the query string.
						return ccm.read_Json_NoThread(Constants.BASE_URL + "searchClassAction?mid=" + pu.getUid()
								+ "&oauth_token=" + pu.getOauth_token() + "&page=1&preNum=20&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId=" + pu.getImeiNum() + "&keywords=" + enc(text));
					}

					@Override
					protected void done(JSONObject json) throws Exception {
						showRows(rows(new JSONArray(json.getString("data"))));
					}
				}.executeOnExecutor(Constants.exec);
			}
		});
	}

	/** Applies to join a class (applyJoinClassAction); the class's teacher accepts or refuses it. */
	static abstract class ApplyClassTask extends ClassJsonTask {
		private String classId;

		ApplyClassTask(android.content.Context context, String classId) {
			super(context);
			this.classId = classId;
		}

		@Override
		protected String request(String... params) {
			// Posts the class id, an empty second value and the user's credentials. The reply
			// reaches the subclass's done.
			return ccm.Add_Class(Constants.BASE_URL + "applyJoinClassAction", "applyJoinClass", classId, "",
					String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), pu.getImeiNum());
		}
	}
}
