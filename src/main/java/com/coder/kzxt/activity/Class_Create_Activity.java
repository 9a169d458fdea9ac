/*
 * Sends the typed class name, passed through enc, to createClassAction; when the reply reaches
 * done, the screen shows a toast, returns 1 and closes.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

/** Creates a class under the typed name; the created class returns 1 so the caller's list reloads. */
public class Class_Create_Activity extends ClassBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is set up only for its title and is never filled here; the input bar does the
		// screen's work.
		initList(R.string.create_class, null, "className", null, null);
		inputBar(R.string.input_class_name_hit, R.string.create_class, new OnInput() {
			@Override
			public void onInput(final String name) {
				new ClassJsonTask(Class_Create_Activity.this) {
					@Override
					protected String request(String... params) {
						return ccm.read_Json_NoThread(url(pu, "createClassAction") + "&className=" + enc(name));
					}

					@Override
					protected void done(JSONObject json) {
						Toast.makeText(context, R.string.create_class_success, Toast.LENGTH_SHORT).show();
						// Result 1 is the same code the back button returns, so the caller reloads
						// either way.
						setResult(1);
						finish();
					}
				}.executeOnExecutor(Constants.exec);
			}
		});
	}
}
