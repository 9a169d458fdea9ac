/*
 * Lists a class's topics through ClassGambitsTask. The returned GambitEntity list is kept beside
 * the display rows built from it, so a row position maps to its entity. The input bar for posting
 * a topic stays hidden until a result says canSubmitTopic is "1". Posting, praising and coming
 * back from a topic each start a fresh load.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.coder.kzxt.adapter.ClassRowAdapter;
import com.coder.kzxt.asyntask.utils.ClassGambitsTask;
import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.asyntask.utils.GambitPraiseTask;
import com.coder.kzxt.entity.GambitEntity;
import com.coder.kzxt.entity.MyClass;
import com.coder.kzxt.interfaces.ClassGambitsInfoInterface;
import com.coder.kzxt.interfaces.GambitPraiseInterface;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A class's topics (ClassGambitsTask "class_gambit_act"): a member may post one and praise one; a tap opens it.
 */
public class ClassGambitsActivity extends ClassBaseActivity implements ClassGambitsInfoInterface, GambitPraiseInterface {
	private String classId;
	/**
	 * This list has the same order and size as rows, because gambitRows builds one row per entity
	 * in list order; the praise action looks it up by row position.
	 */
	private ArrayList<GambitEntity> gambits = new ArrayList<GambitEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classId = getIntent().getStringExtra("classId");
		initList(R.string.class_topic, "userFace", "title", "userName", "likeNum").setActions(
				new ClassRowAdapter.OnRowAction() {
					@Override
					public void onRowAction(int position, int which) {
						GambitEntity g = gambits.get(position);
						// Toggles praise from the entity's isLiked: "1" sends "0", and any other
						// value sends "1".
						new GambitPraiseTask(ClassGambitsActivity.this, ClassGambitsActivity.this, g.getId(),
								g.getIsLiked().equals("1") ? "0" : "1", "1", "").executeOnExecutor(Constants.exec);
					}
				}, getString(R.string.praise));
		inputBar(R.string.topic_hint, R.string.post_topic, new OnInput() {
			@Override
			public void onInput(final String title) {
				new ClassJsonTask(ClassGambitsActivity.this) {
					@Override
					protected String request(String... params) {
						return ccm.read_Json_NoThread(url(pu, "addClassThreadAction") + "&classId=" + classId
								+ "&title=" + enc(title));
					}

					@Override
					protected void done(JSONObject json) {
						// The input is cleared before the reload so the bar is empty when the new
						// topic shows.
						clearInput();
						load();
					}
				}.executeOnExecutor(Constants.exec);
			}
		});
		// Hidden at the start, so it stays hidden if the load fails or the user may not post.
		findViewById(R.id.class_input_bar).setVisibility(View.GONE);
		load();
	}

	private void load() {
		// The task reports back through requestSuccess(list, ...) or requestError(msg, code) and
		// is passed "1" as its only execute parameter.
		new ClassGambitsTask("class_gambit_act", "0", classId, this, this).executeOnExecutor(Constants.exec, "1");
	}

	@Override
	public void requestSuccess(ArrayList<GambitEntity> list, int totalPage, int isload_more, Boolean mHasLoadedOnce,
			ArrayList<HashMap<String, String>> typeList, String canSubmitTopic, ArrayList<MyClass> myClassList) {
		// The list is replaced, not appended to, so positions stay aligned with the rows shown
		// next.
		gambits = list;
		findViewById(R.id.class_input_bar).setVisibility("1".equals(canSubmitTopic) ? View.VISIBLE : View.GONE);
		showRows(gambitRows(list, this));
	}

	/** The topics as list rows; the praise count reads "N 赞". */
	static ArrayList<HashMap<String, String>> gambitRows(ArrayList<GambitEntity> list, android.content.Context c) {
		ArrayList<HashMap<String, String>> out = new ArrayList<HashMap<String, String>>();
		for (GambitEntity g : list) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("id", g.getId());
			row.put("title", g.getTitle());
			row.put("userName", g.getUserName() + " " + g.getCreatedTime());
			row.put("userFace", g.getUserFace());
			row.put("likeNum", g.getLikeNum() + " " + c.getString(R.string.praise));
			out.add(row);
		}
		return out;
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(this, ClassGambitParticularsActivity.class);
		intent.putExtra("gambitId", row.get("id"));
		// Topics opened from this screen are passed isCenter "0" in every case.
		intent.putExtra("isCenter", "0");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		load();
	}

	@Override
	public void requestError(String msg, String code) {
		// On failure the list is emptied, which shows the no-information line.
		showRows(new ArrayList<HashMap<String, String>>());
	}

	@Override
	public void requestSuccess() {
		load();
	}

	@Override
	public void requestError() {
	}
}
