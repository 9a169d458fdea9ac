/*
 * Loads a class from getClassInfoAction, fills the header with its name, creator, member count and
 * category, lists its members, and chooses the first header button by the user's role. The second
 * header button draws the class code as a picture and shows it in a QrcodePopWindow. Joining goes
 * through AllClassActivity.ApplyClassTask. A sent application, or any return from a screen started
 * here, reloads the class.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.coder.kzxt.asyntask.utils.ClassJsonTask;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.views.QrcodePopWindow;
import com.coder.wyzc.activity.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A class: its name, teacher and members (getClassInfoAction). Someone outside it may apply to join; its teacher
 * sees the applications and shows the class's code.
 */
public class Class_Particulars_Activity extends ClassBaseActivity {
	private String classId;
	/**
	 * A new window is made on every tap of the class-code button and kept here after it is shown.
	 */
	private QrcodePopWindow qrcodePopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classId = getIntent().getStringExtra("classId");
		initList(R.string.class_particulars, "userFace", "nickName", "roleName", null);
		load();
	}

	@Override
	protected void onRowClick(HashMap<String, String> row) {
		Intent intent = new Intent(this, Members_Of_ClassInfo_Activity.class);
		// Member rows open that member's profile with publicCourse "0".
		intent.putExtra("userid", row.get("userId"));
		intent.putExtra("publicCourse", "0");
		startActivity(intent);
	}

	private void load() {
		new ClassJsonTask(this) {
			@Override
			protected String request(String... params) {
				return ccm.read_Json_NoThread(url(pu, "getClassInfoAction") + "&classId=" + classId);
			}

			@Override
			protected void done(JSONObject json) throws Exception {
				final JSONObject data = json.getJSONObject("data");
				final String className = data.getString("className");
				final String teacher = data.getString("createName");
				header(className, getString(R.string.create_user) + teacher,
						data.getString("memberNum") + "人 " + data.getString("categoryName"));
				String role = data.getString("role");
				// The role "creator" gets the application list, an empty role means the user is
				// not a member and gets a join button, and any other role hides the button.
				if (role.equals("creator")) {
					headerButton(R.id.header_btn1, getString(R.string.apply_list), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Class_Particulars_Activity.this, ApplyListActivity.class);
							intent.putExtra("classid", classId);
							intent.putExtra("className", className);
							startActivityForResult(intent, 1);
						}
					});
				} else if (role.length() == 0) {
					// An applyStatus of "0" is read as an application already sent: the button
					// shows apply_sent and is disabled so it cannot be sent twice.
					boolean applied = data.getString("applyStatus").equals("0");
					headerButton(R.id.header_btn1, getString(applied ? R.string.apply_sent : R.string.apply_join),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									apply();
								}
							});
					// This must come after headerButton, which does not set the enabled state.
					findViewById(R.id.header_btn1).setEnabled(!applied);
				} else {
					headerButton(R.id.header_btn1, null, null);
				}
				headerButton(R.id.header_btn2, getString(R.string.class_code), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getString throws a JSONException if classCode is missing; the popup is
						// then skipped.
						try {
							qrcodePopWindow = new QrcodePopWindow(Class_Particulars_Activity.this,
									codeImage(data.getString("classCode")), className, teacher, null);
							qrcodePopWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				showRows(rows(data.getJSONArray("memberList")));
			}
		}.executeOnExecutor(Constants.exec);
	}

	private void apply() {
		new AllClassActivity.ApplyClassTask(this, classId) {
			@Override
			protected void done(JSONObject json) {
				Toast.makeText(context, R.string.apply_sent, Toast.LENGTH_SHORT).show();
				load();
			}
		}.executeOnExecutor(Constants.exec);
	}

	/** The class's code drawn as a picture to show or scan by eye (no code-image renderer is at hand). */
	static Bitmap codeImage(String code) {
		// The bitmap is a fixed 200 by 200 pixels; text starting at x 20 that is wider than 180
		// pixels is cut off at the right edge.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		// y 110 is the text baseline, which puts a single line near the vertical middle.
		canvas.drawText(code, 20, 110, paint);
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		load();
	}
}
