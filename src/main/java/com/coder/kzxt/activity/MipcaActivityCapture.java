/*
 * Runs the camera preview while the screen is in front and receives each decoded QR text through
 * onDecoded. The first non-empty text stops the preview and starts QrSign_AsyncTask, which posts
 * the sign-in with the intent's course, class, location and the signed-in user's tokens. The
 * signing flag keeps further decodes out until the reply is handled. A sign-in made broadcasts and
 * finishes, codes 2001 and 2004 send the user back to log in, and anything else shows the message
 * and restarts the preview.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.wyzc.activity.R;
import com.mining.app.zxing.camera.CameraManager;

import org.json.JSONObject;

/**
 * The student's QR-code scanner: the code read from the teacher's screen is the sign-in number, and the student signs
 * in with it (extras courseId, classId, number, status, publicCourse, latitude, longitude). A sign-in made tells the
 * sign screen (WYZC_SIGN_TO_SUCCESS) and closes; a refused one shows the server's message and scanning goes on.
 */
public class MipcaActivityCapture extends Activity implements CameraManager.DecodeCallback {
	private PublicUtils pu;
	private String courseId;
	private String classId;
	private String isCenter;
	private String latitude;
	private String longitude;
	private TextView tv_scan_result;
	private boolean signing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		pu = new PublicUtils(this);
		Intent intent = getIntent();
		courseId = intent.getStringExtra("courseId");
		classId = intent.getStringExtra("classId");
		// A missing publicCourse extra is sent as "0".
		isCenter = intent.getStringExtra("publicCourse") == null ? "0" : intent.getStringExtra("publicCourse");
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		((TextView) findViewById(R.id.title)).setText(R.string.sign_scan);
		tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// CameraManager is initialised here, before onResume reaches it through
		// CameraManager.get().
		CameraManager.init(getApplication());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The driver is opened on every resume and closed on every pause, so the camera is held
		// only while this screen is in front.
		CameraManager.get().openDriver();
		CameraManager.get().startPreview(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
	}

	/** A code was read: sign in with it. */
	@Override
	public void onDecoded(String text) {
		// Empty texts, and any decode that arrives while a sign-in is in flight, are dropped.
		if (signing || TextUtils.isEmpty(text)) {
			return;
		}
		signing = true;
		// Stopping the preview means no new frames are decoded while the request runs;
		// onPostExecute restarts it only on an ordinary failure.
		CameraManager.get().stopPreview();
		new QrSign_AsyncTask(text.trim()).executeOnExecutor(Constants.exec);
	}

	private class QrSign_AsyncTask extends AsyncTask<String, Integer, Boolean> {
		private final String number;
		/**
		 * Both start empty so onPostExecute can test them even when the request failed before any
		 * reply was parsed.
		 */
		private String code = "";
		private String msg = "";

		QrSign_AsyncTask(String number) {
			this.number = number;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The device id goes in the URL, and everything else is passed as separate
				// arguments; the user id fills two of them.
				String jsonStrDes = new CCM_File_down_up().Shake_SignIn(Constants.BASE_URL + "courseSignInAction?" + "&deviceId=" + pu.getImeiNum(),
						courseId, classId, number, String.valueOf(pu.getUid()), String.valueOf(pu.getUid()), "signIn", latitude, longitude,
						pu.getOauth_token(), pu.getOauth_token_secret(), "student", isCenter);
				if (!TextUtils.isEmpty(jsonStrDes)) {
					JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
					code = jsonO.getString("code");
					msg = jsonO.optString("msg");
					// Counts as signed in when code is 1000 and data is present, or when code is
					// 1011 with or without data.
					return (code.equals("1000") && jsonO.has("data")) || code.equals("1011");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Once the activity is finishing, nothing is touched.
			if (isFinishing()) {
				return;
			}
			// Cleared before branching so that a restarted preview can start a new sign-in.
			signing = false;
			if (!TextUtils.isEmpty(msg)) {
				tv_scan_result.setText(msg);
				PublicUtils.makeToast(MipcaActivityCapture.this, msg);
			}
			if (result) {
				sendBroadcast(new Intent("android.intent.action.WYZC_SIGN_TO_SUCCESS"));
				finish();
			} else if (code.equals("2001") || code.equals("2004")) {
				// The user is marked logged out and the re-login dialog is shown; the preview
				// stays stopped.
				pu.setIsLogin("0");
				DialogUtil.restartLogin(MipcaActivityCapture.this);
			} else {
				// A server message was already shown above, so the generic failure text is set
				// only when there was none.
				if (TextUtils.isEmpty(msg)) {
					tv_scan_result.setText(R.string.opera_fail);
				}
				CameraManager.get().startPreview(MipcaActivityCapture.this);
			}
		}
	}
}
