/*
 * Loads one class topic from getClassThreadDetailAction, fills the header with its title, author,
 * time and praise count, and lists its replies. The praise, pin and delete buttons are rebuilt on
 * every load from the reply's isLiked, isTop and canManage flags, so each button acts on the state
 * seen at the last load. Replies are posted through replay_Gambit. Praise and pin results come
 * back through the two listener interfaces, and a successful praise, reply or pin reloads the
 * topic.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.asyntask.utils.GambitPraiseTask;
import com.coder.kzxt.asyntask.utils.GambitTriggerTask;
import com.coder.kzxt.interfaces.GambitPraiseInterface;
import com.coder.kzxt.interfaces.GambitTriggerInrerface;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A class topic with its replies: praise it, reply to it; its author or the class's teacher may pin or delete it
 * (GambitTriggerTask). A tap on a reply opens that reply's own thread.
 */
public class ClassGambitParticularsActivity extends ClassBaseActivity implements GambitPraiseInterface, GambitTriggerInrerface {
	/**
	 * title starts empty, so a reply opened before the first load finishes gets an empty topic
	 * title.
	 */
	private String gambitId, isCenter, title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gambitId = getIntent().getStringExtra("gambitId");
		isCenter = getIntent().getStringExtra("isCenter");
		initList(R.string.topic_particulars, "userFace", "content", "userName", "replyNum");
		inputBar(R.string.reply_hint, R.string.reply, new OnInput() {
			@Override
			public void onInput(final String content) {
				new ClassJsonTask(ClassGambitParticularsActivity.this) {
					@Override
					protected String request(String... params) {
						return ccm.replay_Gambit(url(pu, "replyClassThreadAction"), String.valueOf(pu.getUid()),
								pu.getOauth_token(), pu.getOauth_token_secret(), gambitId, content, isCenter);
					}

					@Override
					protected void done(JSONObject json) {
						clearInput();
						// After a reply is posted, the input is cleared and the topic is fetched
						// again so the new reply appears.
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
				return ccm.read_Json_NoThread(url(pu, "getClassThreadDetailAction") + "&threadId=" + gambitId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				title = data.getString("title");
				// liked is fixed for each load. The praise button sends "0" to take back a praise
				// and "1" to give one; for example, isLiked "1" sends "0".
				final boolean liked = data.getString("isLiked").equals("1");
				header(title, data.getString("userName") + " " + data.getString("createdTime"),
						data.getString("likeNum") + " " + getString(R.string.praise));
				headerButton(R.id.header_btn1, getString(liked ? R.string.praised : R.string.praise), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new GambitPraiseTask(ClassGambitParticularsActivity.this, ClassGambitParticularsActivity.this,
								gambitId, liked ? "0" : "1", "1", "").executeOnExecutor(Constants.exec);
					}
				});
				boolean manage = data.getString("canManage").equals("1");
				// top holds the operation to send, which is the opposite of the current state:
				// isTop "1" gives "untop" and the label cancel_top; anything else gives "top" and
				// the label set_top.
				final String top = data.getString("isTop").equals("1") ? "untop" : "top";
				// A null label hides the button, so users whose canManage is not "1" see neither
				// pin nor delete.
				headerButton(R.id.header_btn2, manage ? getString(top.equals("top") ? R.string.set_top : R.string.cancel_top) : null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								trigger(top);
							}
						});
				headerButton(R.id.header_btn3, manage ? getString(R.string.delete) : null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						trigger("delete");
					}
				});
				showRows(rows(data.getJSONArray("replies")));
			}
		}.executeOnExecutor(Constants.exec);
	}

	private void trigger(String opType) {
		new GambitTriggerTask(this, this, gambitId, opType).executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(this, Gambit_Reply_Particulars_Activity.class);
		intent.putExtra("reply_id", row.get("id"));
		intent.putExtra("gambitId", gambitId);
		intent.putExtra("topicTitle", title);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a reply's thread reloads the topic, whatever the result code.
		load();
	}

	@Override
	public void requestSuccess() {
		load();
	}

	@Override
	public void requestError() {
	}

	@Override
	public void requestTriggerSuccess(String opType) {
		// A deleted topic has nothing left to show, so the screen returns 1 and closes; pin
		// changes only reload.
		if (opType.equals("delete")) {
			setResult(1);
			finish();
		} else {
			load();
		}
	}

	@Override
	public void requesTriggertError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
