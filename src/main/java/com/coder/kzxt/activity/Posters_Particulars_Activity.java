/*
 * Shows a poster as the list header and its comments as rows, and lets the user like the poster,
 * see who liked it, comment on it and praise individual comments. Every action sends a
 * ClassJsonTask and then calls load again, which rebuilds the header, its two buttons and the rows
 * from the detail response. Tapping a comment opens Posters_Comment_Particulars_Activity, and the
 * return from it triggers another load. The static praise method is also used by the comment
 * screen.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.coder.kzxt.adapter.ClassRowAdapter;
import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A poster with its comments: like it (and see who liked it), comment on it, praise a comment; a tap on a comment
 * opens it with its replies.
 */
public class Posters_Particulars_Activity extends ClassBaseActivity {
	/**
	 * This is read from the intent extra postersId and is used in every request here and in the
	 * extras passed to the comment screen.
	 */
	private String postersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postersId = getIntent().getStringExtra("postersId");
		// Each row gets one action button labelled praise. Its callback receives the row position,
		// which is used to find the comment id in the shown rows.
		initList(R.string.posters_particulars, "userFace", "comment", "userName", "praiseNum").setActions(
				new ClassRowAdapter.OnRowAction() {
					@Override
					public void onRowAction(int position, int which) {
						// The id is taken from rows at the tapped position, so it must match the
						// list as it is currently shown; after the praise, the whole screen
						// reloads.
						praise(Posters_Particulars_Activity.this, rows.get(position).get("id"), "comment", new Runnable() {
							@Override
							public void run() {
								load();
							}
						});
					}
				}, getString(R.string.praise));
		inputBar(R.string.comment_hint, R.string.comment, new OnInput() {
			@Override
			public void onInput(final String comment) {
				new ClassJsonTask(Posters_Particulars_Activity.this) {
					@Override
					protected String request(String... params) {
						// The comment target is built as "Poster" followed by the poster id, the
						// same form the reply request uses, with type "Poster".
						return ccm.submitPostersComment(url(pu, "commentPosterAction"), pu.getImeiNum(),
								String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(),
								"Poster" + postersId, "Poster", comment);
					}

					@Override
					protected void done(JSONObject json) {
						clearInput();
						load();
					}
				}.executeOnExecutor(Constants.exec);
			}
		});
		load();
	}

	/** Praises a poster's comment or reply (appraiseAction, type Poster); then runs after. */
	static void praise(android.content.Context c, final String id, final String form, final Runnable after) {
		// The context is passed as a parameter so that this static method can run for either
		// poster screen. The form value says what kind of item id refers to, and both callers pass
		// "comment".
		new ClassJsonTask(c) {
			@Override
			protected String request(String... params) {
				return ccm.praise(url(pu, "appraiseAction"), pu.getImeiNum(), String.valueOf(pu.getUid()),
						pu.getOauth_token(), pu.getOauth_token_secret(), form, id);
			}

			@Override
			protected void done(JSONObject json) {
				// after is run from done, and each caller passes a Runnable that reloads its own
				// screen.
				after.run();
			}
		}.executeOnExecutor(Constants.exec);
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getPosterDetailAction") + "&id=" + postersId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				JSONObject data = json.getJSONObject("data");
				// The flag is captured as final so that the like button sends the state it showed
				// when it was bound. "1" shows the liked label and any other value shows the like
				// label.
				final String isLiked = data.getString("isLiked");
				header(data.getString("content"), data.getString("userName") + " " + data.getString("createdTime"),
						data.getString("likeNum") + " " + getString(R.string.like));
				headerButton(R.id.header_btn1, getString(isLiked.equals("1") ? R.string.liked : R.string.like),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								like(isLiked);
							}
						});
				headerButton(R.id.header_btn2, getString(R.string.liked_people), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Posters_Particulars_Activity.this, Posters_All_like_User_Activity.class);
						intent.putExtra("postersId", postersId);
						intent.putExtra("type", "like");
						startActivity(intent);
					}
				});
				showRows(rows(data.getJSONArray("comments")));
			}
		}.executeOnExecutor(Constants.exec);
	}

	private void like(final String isLiked) {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				// The current liked flag is sent along with the poster id, so the request carries
				// the state shown on the button.
				return ccm.likePosters(url(pu, "likePosterAction"), pu.getImeiNum(), String.valueOf(pu.getUid()),
						pu.getOauth_token(), pu.getOauth_token_secret(), postersId, isLiked);
			}

			@Override
			protected void done(JSONObject json) {
				load();
			}
		}.executeOnExecutor(Constants.exec);
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(this, Posters_Comment_Particulars_Activity.class);
		intent.putExtra("postersId", postersId);
		intent.putExtra("comment_id", row.get("id"));
		// The poster id goes out twice, once as postersId and once as cmtStatId, and the comment
		// screen sends the second one back with each reply.
		intent.putExtra("cmtStatId", postersId);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This reloads on every return so that replies or praise added in the comment screen show
		// in the counts here.
		load();
	}
}
