/*
 * Lets the user type a class number and join that class on the server. The join button trims the
 * input, rejects empty text and runs JoinAsyncTask with it; the task returns an empty string on
 * success or an error message, and onPostExecute either sets result 1 and finishes or shows the
 * message.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;

import org.json.JSONObject;

/** Joins a class by its number; my classes reload on its result 1. */
public class Select_Class_Activity extends Activity {
	private PublicUtils pu;
	private EditText class_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_select_class);
		pu = new PublicUtils(this);
		class_edit = (EditText) findViewById(R.id.select_class_edit);
		findViewById(R.id.select_class_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.select_class_join).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String classId = class_edit.getText().toString().trim();
				// Input that is empty or only spaces before the trim shows 请输入班级号 and sends
				// nothing.
				if (TextUtils.isEmpty(classId)) {
					PublicUtils.showToast(Select_Class_Activity.this, "请输入班级号", 0);
					return;
				}
				new JoinAsyncTask().executeOnExecutor(Constants.exec, classId);
			}
		});
	}

	private class JoinAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// The reply is decoded with a fixed key before parsing; any exception from the
				// network, the decoding or the JSON ends in 加入失败.
				String json = Decrypt_Utils.decode("w2y0z1cx", new CCM_File_down_up().Add_Class(
						"http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1", "addClass", params[0], "",
						String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), pu.getImeiNum()));
				JSONObject o = new JSONObject(json);
				// The empty string is the success signal, so onPostExecute never gets null.
				// Example: code "1002" with no msg returns 加入失败.
				return o.getString("code").equals("1000") ? "" : o.optString("msg", "加入失败");
			} catch (Exception e) {
				return "加入失败";
			}
		}

		@Override
		protected void onPostExecute(String err) {
			if (err.length() == 0) {
				// Result 1 is the signal for the caller to reload its classes.
				setResult(1);
				finish();
			} else {
				PublicUtils.showToast(Select_Class_Activity.this, err, 0);
			}
		}
	}
}
