/*
 * Lets the user write a note, pick its type with a radio group and upload it. Checking a radio
 * button sets type to "1" or "0". The send button refuses to start until type is set, then runs
 * MyAsyncTask with it. The task makes one GET request carrying the user's ids, the URL-encoded
 * note and the type, and shows a loading dialog while it runs. On a "1000" reply code it clears
 * the text and closes the screen.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.widget.MyPublicDialog;

import org.json.JSONObject;

import java.net.URLEncoder;

public class Writing_Note_Activity extends Activity {

	private Context context;
	private Button personal_center_top_back_btn, personal_center_top_silding, login_btn;
	private EditText note_edit;

	private PublicUtils pu;
	/**
	 * Stays null until a radio button is checked; the send handler tests it so no upload goes out
	 * without a type.
	 */
	private String type;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writing_note);
		context = this;
		pu = new PublicUtils(this);

		personal_center_top_back_btn = (Button) findViewById(R.id.personal_center_top_back_btn);
		personal_center_top_silding = (Button) findViewById(R.id.personal_center_top_silding);
		login_btn = (Button) findViewById(R.id.login_btn);
		note_edit = (EditText) findViewById(R.id.note_edit);
		radioGroup = (RadioGroup) findViewById(R.id.rg_main_rad);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the checked button's label. A label other than the two compared below
				// leaves type as it was.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) Writing_Note_Activity.this.findViewById(radioButtonId);
				String string_text = rb.getText().toString();
				if (string_text.equals("难点")) {
					type = "1";
				} else if (string_text.equals("心得")) {
					type = "0";
				}

			}
		});

		personal_center_top_back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Runs right after finish() so the closing screen slides out to the right instead
				// of using the default transition.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		personal_center_top_silding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Writing_Note_Activity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		});
		login_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no type chosen, a toast asks for one and no request is made.
				if (type == null) {
					Toast.makeText(getApplicationContext(), "请选择笔记类型", Toast.LENGTH_SHORT).show();
					return;
				}
				MyAsyncTask myAsyncTask = new MyAsyncTask();
				myAsyncTask.execute(type);
			}
		});

	}

	private class MyAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Stays empty if the request throws, and doInBackground then returns false.
		 */
		private String jsonStr = "";
		private Dialog dialog;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// Progress value 1 reaches onProgressUpdate on the UI thread, which creates and shows
			// the loading dialog; the dialog cannot be shown from this worker thread.
			publishProgress(1);
			try {
				CCM_File_down_up ccm_File_down_up = new CCM_File_down_up();
				// The note text is URL-encoded as UTF-8 because it travels in the query string.
				// params[0] is the "1" or "0" type from the radio group, sent as style.
				jsonStr = ccm_File_down_up.read_Json_NoThread("http://www.learnsite.example/index.php?a=game&m=Mobile&c=takeNote&mid=" + pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
						+ pu.getOauth_token_secret() + "&content=" + URLEncoder.encode(note_edit.getText().toString(), "UTF-8") + "&style=" + params[0] + "&deviceId=" + pu.getImeiNum());
				Log.v("devlog", "上传笔记记录:" + jsonStr);
				// Any of these ends as false: an empty reply, a non-JSON reply, a missing code
				// field, or a code other than "1000".
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject jsonObject = new JSONObject(jsonStr);
					String code = jsonObject.getString("code");
					if (code.equals("1000")) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values[0] == 1) {
				dialog = MyPublicDialog.createLoadingDialog(Writing_Note_Activity.this, "加载中...");
				dialog.show();
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The null check covers a run where onProgressUpdate never created the dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// On success the text is cleared and the screen closes. On failure the screen stays
			// open with the text, so the user can send again.
			if (result) {
				Toast.makeText(getApplicationContext(), "笔记上传成功", Toast.LENGTH_SHORT).show();
				note_edit.setText("");
				finish();

			} else {
				Toast.makeText(getApplicationContext(), "笔记上传失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the StatService call in onPause, so the analytics library sees both the
		// start and the end of each visit to this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}
}
