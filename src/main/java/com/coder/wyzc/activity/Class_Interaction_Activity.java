/*
 * Shows the messages of one class, given by the id extra, and lets the user send one. Both opening
 * the screen and sending run MsgAsyncTask. With a message, the task first posts it through
 * Post_Chat. In every case it then polls the chat endpoint with lastMsgTmStr fixed at 0, decodes
 * the reply, and keeps only text from the class whose classId equals id. The result replaces the
 * whole list shown.
 */
package com.coder.wyzc.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.wyzc.utils.PublicUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A class's messages (extras id, name), from the chat poll, and sending one to the class. */
public class Class_Interaction_Activity extends Activity {
	private static final String URL = "http://www.courses.example/index.php?a=game&m=Mobile3&m3u8=1";
	private PublicUtils pu;
	private String id;
	/**
	 * Backs the ArrayAdapter and is changed only on the main thread, in onPostExecute.
	 */
	private final ArrayList<String> msgs = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText msg_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w_class_interaction);
		pu = new PublicUtils(this);
		id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.class_interaction_title)).setText(getIntent().getStringExtra("name"));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, msgs);
		((ListView) findViewById(R.id.class_interaction_list)).setAdapter(adapter);
		msg_edit = (EditText) findViewById(R.id.class_interaction_edit);
		findViewById(R.id.class_interaction_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.class_interaction_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = msg_edit.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					PublicUtils.showToast(Class_Interaction_Activity.this, "消息不能为空", 0);
					return;
				}
				// Passing the message as the single parameter is what makes the task send before
				// polling.
				new MsgAsyncTask().executeOnExecutor(Constants.exec, msg);
			}
		});
		// With no parameters the task only loads.
		new MsgAsyncTask().executeOnExecutor(Constants.exec);
	}

	/** Sends the message given (if any), then reads the class's messages. */
	private class MsgAsyncTask extends AsyncTask<String, Integer, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			CCM_File_down_up cc = new CCM_File_down_up();
			String uid = String.valueOf(pu.getUid());
			try {
				// The reply to the send is not read; success shows only through the poll that
				// follows.
				if (params.length > 0) {
					cc.Post_Chat(URL, "sendMsg", id, params[0], uid, pu.getOauth_token(), pu.getOauth_token_secret(),
							pu.getImeiNum());
				}
				String json = Decrypt_Utils.decode("w2y0z1cx", cc.read_Json_NoThread(URL + "&c=poll&mid=" + uid
						+ "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret=" + pu.getOauth_token_secret()
						+ "&lastMsgTmStr=0&deviceId=" + pu.getImeiNum()));
				JSONObject o = new JSONObject(json);
				// Any code other than 1000 returns null, which leads to the load-failed toast.
				if (!o.getString("code").equals("1000")) {
					return null;
				}
				ArrayList<String> out = new ArrayList<String>();
				JSONArray classes = o.getJSONObject("data").getJSONArray("classMsgArr");
				for (int i = 0; i < classes.length(); i++) {
					// Messages from other classes in the same reply are skipped.
					if (!classes.getJSONObject(i).getString("classId").equals(id)) {
						continue;
					}
					JSONArray list = classes.getJSONObject(i).getJSONArray("msgList");
					for (int j = 0; j < list.length(); j++) {
						JSONObject m = list.getJSONObject(j);
						// Only entries with msgType 3 are listed.
						if (!m.getString("msgType").equals("3")) {
							continue;
						}
						JSONObject data = m.getJSONObject("data");
						// Each line is the sender's uname, a colon, then the content of every msg
						// part joined without separators. Parts "hi" and "!" from sender A give
						// "A: hi!".
						StringBuilder text = new StringBuilder(data.getJSONObject("minfo").getString("uname") + ": ");
						JSONArray parts = data.getJSONArray("msg");
						for (int k = 0; k < parts.length(); k++) {
							text.append(parts.getJSONObject(k).getString("content"));
						}
						out.add(text.toString());
					}
				}
				return out;
			} catch (Exception e) {
				// A missing key or any other parse error also gives null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (result == null) {
				PublicUtils.showToast(Class_Interaction_Activity.this, "加载失败", 0);
				return;
			}
			// The input is cleared only after a successful load, so text typed before a failed
			// request stays in the box.
			msg_edit.setText("");
			msgs.clear();
			msgs.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}
}
