/*
 * Lists the pending applications to one class, whose id comes from the classid extra, and lets the
 * teacher accept or refuse each one. Both the list and the decision go through ClassJsonTask.
 * After a decision is stored, result 1 is set and the list is loaded again.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.coder.kzxt.adapter.ClassRowAdapter;
import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A class's applications to join: its teacher accepts (status 1) or refuses (status 2) each. */
public class ApplyListActivity extends ClassBaseActivity {
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classId = getIntent().getStringExtra("classid");
		initList(R.string.apply_list, "userFace", "userName", "time", null).setActions(new ClassRowAdapter.OnRowAction() {
			@Override
			public void onRowAction(int position, int which) {
				// Action 0 is the first button (agree) and sends status 1; any other action sends
				// 2.
				audit(rows.get(position).get("id"), which == 0 ? "1" : "2");
			}
		}, getString(R.string.agree), getString(R.string.refuse));
		String className = getIntent().getStringExtra("className");
		if (className != null) {
			((TextView) findViewById(R.id.title)).setText(className);
		}
		load();
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				// The class id is appended to whatever url returns for this action.
				return ccm.read_Json_NoThread(url(pu, "getClassApplyListAction") + "&classId=" + classId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				showRows(rows(new JSONArray(json.getString("data"))));
			}
		}.executeOnExecutor(Constants.exec);
	}

	private void audit(final String id, final String status) {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.Apply_Audit_AgreeAndRefuse(url(pu, "auditClassApplyAction"), pu.getOauth_token(),
						pu.getOauth_token_secret(), id, status, "");
			}

			@Override
			protected void done(JSONObject json) {
				// Reloads the whole list, so the decided application drops out if the server no
				// longer returns it.
				setResult(1);
				load();
			}
		}.executeOnExecutor(Constants.exec);
	}
}
