/*
 * Lists topics for the userId extra through ClassGambitsTask, which calls back requestSuccess or
 * requestError. Both callbacks replace the rows, the error case with an empty list. A row opens
 * ClassGambitParticularsActivity, and any result coming back triggers a fresh load.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coder.kzxt.asyntask.utils.ClassGambitsTask;
import com.coder.kzxt.entity.GambitEntity;
import com.coder.kzxt.entity.MyClass;
import com.coder.kzxt.interfaces.ClassGambitsInfoInterface;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/** The topics a user posted (the signed-in user's when userId is empty), by ClassGambitsTask "my_gambit". */
public class MyGambitsActivity extends ClassBaseActivity implements ClassGambitsInfoInterface {
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userId");
		initList(R.string.my_gambit, "userFace", "title", "userName", "likeNum");
		String userName = getIntent().getStringExtra("userName");
		// A non-empty userName extra replaces the title text.
		if (!TextUtils.isEmpty(userName)) {
			((TextView) findViewById(R.id.title)).setText(userName);
		}
		load();
	}

	private void load() {
		// A null userId is sent as an empty string, and each load starts at page "1".
		new ClassGambitsTask("my_gambit", userId == null ? "" : userId, (LinearLayout) findViewById(R.id.jiazai_layout),
				this, this, Constants.LOADINIT).executeOnExecutor(Constants.exec, "1");
	}

	@Override
	public void requestSuccess(ArrayList<GambitEntity> list, int totalPage, int isload_more, Boolean mHasLoadedOnce,
			ArrayList<HashMap<String, String>> typeList, String canSubmitTopic, ArrayList<MyClass> myClassList) {
		// Rows are built by ClassGambitsActivity.gambitRows, so both screens build topic rows the
		// same way.
		showRows(ClassGambitsActivity.gambitRows(list, this));
	}

	@Override
	public void requestError(String msg, String code) {
		showRows(new ArrayList<HashMap<String, String>>());
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(this, ClassGambitParticularsActivity.class);
		intent.putExtra("gambitId", row.get("id"));
		// The topic is opened with isCenter "0".
		intent.putExtra("isCenter", "0");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every returning result, cancelled ones included.
		load();
	}
}
