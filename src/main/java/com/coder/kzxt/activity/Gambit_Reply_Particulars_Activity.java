/*
 * Shows one reply of a class topic with the replies to it, on the list and input bar that
 * ClassBaseActivity sets up, and lets the user answer it. load fetches the reply by topic and
 * reply id, fills the header and rows, and records the reply's author in fromUserId. Sending an
 * answer posts that id with the text, then clears the input and calls load again so the new answer
 * appears.
 */
package com.coder.kzxt.activity;

import android.os.Bundle;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

/** One reply to a class topic with the replies to it; the user may answer it. */
public class Gambit_Reply_Particulars_Activity extends ClassBaseActivity {
	/**
	 * fromUserId is "" until the first load finishes; an answer sent before then carries the empty
	 * id.
	 */
	private String replyId, gambitId, fromUserId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replyId = getIntent().getStringExtra("reply_id");
		gambitId = getIntent().getStringExtra("gambitId");
		initList(R.string.reply_particulars, "userFace", "content", "userName", null);
		inputBar(R.string.reply_hint, R.string.reply, new OnInput() {
			@Override
			public void onInput(final String content) {
				new ClassJsonTask(Gambit_Reply_Particulars_Activity.this) {
					@Override
					protected String request(String... params) {
						return ccm.read_Json_Post_Gambit(url(pu, "replyClassThreadPostAction"), gambitId, replyId,
								fromUserId, content, String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret());
					}

					@Override
					protected void done(JSONObject json) {
						// After a successful post the input is cleared and the whole reply is
						// reloaded rather than the new row appended.
						clearInput();
						load();
					}
				}.executeOnExecutor(Constants.exec);
			}
		});
		load();
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getClassThreadPostAction") + "&threadId=" + gambitId
						+ "&postId=" + replyId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				fromUserId = data.getString("userId");
				String topic = getIntent().getStringExtra("topicTitle");
				// The header takes the reply text, a line of author name and creation time, and
				// the topic title from the extra, or "" when the extra is absent.
				header(data.getString("content"), data.getString("userName") + " " + data.getString("createdTime"),
						topic == null ? "" : topic);
				showRows(rows(data.getJSONArray("replies")));
			}
		}.executeOnExecutor(Constants.exec);
	}
}
