/*
 * Shows one comment on a poster as the list header, with its replies as rows. Each load rebuilds
 * the header and rebinds the praise button. Praising reuses Posters_Particulars_Activity.praise
 * and then reloads. The reply bar sends a reply, clears the input and reloads, and the second
 * header button opens the list of people who praised the comment. The poster id, comment id and
 * stat id all come from the launching intent.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import org.json.JSONObject;

/** One comment on a poster with its replies: praise it, see who praised it, reply to it. */
public class Posters_Comment_Particulars_Activity extends ClassBaseActivity {
	/**
	 * All three are read from the intent once in onCreate. The reply request uses all three, while
	 * the load request uses only postersId and commentId.
	 */
	private String postersId, commentId, cmtStatId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postersId = getIntent().getStringExtra("postersId");
		commentId = getIntent().getStringExtra("comment_id");
		cmtStatId = getIntent().getStringExtra("cmtStatId");
		// The null final key means reply rows have no fourth field shown.
		initList(R.string.comment_particulars, "userFace", "reply", "userName", null);
		inputBar(R.string.reply_hint, R.string.reply, new OnInput() {
			@Override
			public void onInput(final String reply) {
				new ClassJsonTask(Posters_Comment_Particulars_Activity.this) {
					@Override
					protected String request(String... params) {
						// The target is built as "Poster" followed by the poster id, for example
						// "Poster42" for id 42, and the type is "Poster". The comment id and stat
						// id tie the reply to this comment.
						return ccm.submitPostersCommentReply(url(pu, "replyPosterCommentAction"), pu.getImeiNum(),
								String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(),
								"Poster" + postersId, "Poster", reply, cmtStatId, commentId, "0");
					}

					@Override
					protected void done(JSONObject json) {
						// The input is cleared before the reload, so a new reply can be typed
						// while the list refreshes.
						clearInput();
						load();
					}
				}.executeOnExecutor(Constants.exec);
			}
		});
		headerButton(R.id.header_btn2, getString(R.string.praised_people), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Posters_Comment_Particulars_Activity.this, Posters_All_like_User_Activity.class);
				// The comment id, not the poster id, is sent under the postersId key, together
				// with type "praise".
				intent.putExtra("postersId", commentId);
				intent.putExtra("type", "praise");
				startActivity(intent);
			}
		});
		load();
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				// The request uses both ids: id is the poster and cmtId is the comment within it.
				return ccm.read_Json_NoThread(url(pu, "getPosterCommentAction") + "&id=" + postersId + "&cmtId=" + commentId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				header(data.getString("comment"), data.getString("userName") + " " + data.getString("createdTime"),
						data.getString("praiseNum") + " " + getString(R.string.praise));
				// The praise button is bound again on every load, so its listener always belongs
				// to the latest response.
				headerButton(R.id.header_btn1, getString(R.string.praise), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Posters_Particulars_Activity.praise(Posters_Comment_Particulars_Activity.this, commentId, "comment",
								new Runnable() {
									@Override
									public void run() {
										load();
									}
								});
					}
				});
				showRows(rows(data.getJSONArray("replies")));
			}
		}.executeOnExecutor(Constants.exec);
	}
}
