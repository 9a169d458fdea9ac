/*
 * Collects note text and a type, then posts them to the server with the video position and the ids
 * from the extras. Commit checks the text, chooses type "1" when the nandian button is checked and
 * "0" otherwise, and runs TakeNoteAsyncTask; the task returns an empty string on code "1000" or an
 * error message, and onPostExecute finishes with RESULT_OK or shows the message.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;

import org.json.JSONObject;

/** Writes a note on the lesson being played, at the video's position (extras treeid, tid, video_id, video_time). */
public class Take_Notes_Activity extends Activity {
	private PublicUtils pu;
	private EditText note_edit;
	private RadioGroup note_type;
	private String treeid, tid, video_id;
	/**
	 * Position in milliseconds from the video_time extra, 0 when it is absent; it is sent in
	 * seconds.
	 */
	private long video_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_take_notes);
		pu = new PublicUtils(this);
		treeid = getIntent().getStringExtra("treeid");
		tid = getIntent().getStringExtra("tid");
		video_id = getIntent().getStringExtra("video_id");
		video_time = getIntent().getLongExtra("video_time", 0);
		note_edit = (EditText) findViewById(R.id.take_notes_edit);
		note_type = (RadioGroup) findViewById(R.id.take_notes_type);
		findViewById(R.id.take_notes_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.take_notes_commit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = note_edit.getText().toString().trim();
				// Text that is empty after trimming shows 笔记内容不能为空 and sends nothing.
				if (TextUtils.isEmpty(content)) {
					PublicUtils.showToast(Take_Notes_Activity.this, "笔记内容不能为空", 0);
					return;
				}
				// Any other check, including none checked (-1), gives type "0".
				String type = note_type.getCheckedRadioButtonId() == R.id.take_notes_nandian ? "1" : "0";
				new TakeNoteAsyncTask().executeOnExecutor(Constants.exec, content, type);
			}
		});
	}

	private class TakeNoteAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// video_time / 1000 is integer division, so 65432 ms is sent as "65".
				String json = new CCM_File_down_up().read_Json_Post_Take_Note(
						"http://www.learnsite.example/index.php?a=game&m=Mobile", "takeNote", "", params[0], treeid, tid,
						video_id, params[1], String.valueOf(video_time / 1000), "1", pu.getOauth_token(),
						pu.getOauth_token_secret(), String.valueOf(pu.getUid()), pu.getImeiNum());
				JSONObject o = new JSONObject(json);
				// An empty string means success; otherwise the server's msg is used, or 保存失败 when
				// there is none.
				return o.getString("code").equals("1000") ? "" : o.optString("msg", "保存失败");
			} catch (Exception e) {
				return "保存失败";
			}
		}

		@Override
		protected void onPostExecute(String err) {
			if (err.length() == 0) {
				PublicUtils.showToast(Take_Notes_Activity.this, "保存成功", 0);
				// RESULT_OK tells the caller that a note was saved.
				setResult(RESULT_OK);
				finish();
			} else {
				PublicUtils.showToast(Take_Notes_Activity.this, err, 0);
			}
		}
	}
}
