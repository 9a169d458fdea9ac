/*
 * Loads one member's profile and class list in the background through ClassJsonTask, then fills
 * the header and the list rows that initList of ClassBaseActivity prepared.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

/** A class member: name, gender and signature, and the classes they are in (getClassMemberInfoAction). */
public class Members_Of_ClassInfo_Activity extends ClassBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String userId = getIntent().getStringExtra("userid");
		// The keys logo, className and createName are read from each item of classList, and null
		// passes no fourth key.
		initList(R.string.member_info, "logo", "className", "createName", null);
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getClassMemberInfoAction") + "&userId=" + userId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				// Any gender other than "male", including an empty one, is shown as female.
				header(data.getString("userName"), getString(data.getString("gender").equals("male") ? R.string.male
						: R.string.female), data.getString("signature"));
				showRows(rows(data.getJSONArray("classList")));
			}
		}.executeOnExecutor(Constants.exec);
	}
}
