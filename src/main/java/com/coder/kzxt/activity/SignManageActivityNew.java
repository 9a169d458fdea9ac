/*
 * Runs a sign-in session for one class. The place comes from the first location fix or a map pick,
 * and the range and duration come from dialog choices; none of these can change while a session
 * runs. CreateSign_AsyncTask opens a session and stores its number, CloseSign_AsyncTask ends it,
 * and both rely on SignTask for decoding and failure handling. While a session runs and the screen
 * is resumed, the poll runnable fetches the signed list every 3 seconds and, in sound mode, plays
 * the number with its check digit.
 */
package com.coder.kzxt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mobstat.StatService;
import com.coder.kzxt.adapter.SignDialogAdapter;
import com.coder.kzxt.entity.CourseClassBean;
import com.coder.kzxt.fragment.NormalSignFragment;
import com.coder.kzxt.interfaces.IOnClickCallback;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.DialogUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.views.CustomNewDialog;
import com.coder.wyzc.activity.R;
import com.libra.sinvoice.SinVoicePlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The teacher's sign-in screen for one class (extra "bean", a CourseClassBean): the place (the current one, or one
 * picked on the map), the range and the length of time; NormalSignFragment starts and ends the sign-in, and shows
 * the names of the students who signed. The sign-in can also be run by sound: its number is played for the students'
 * phones to hear.
 */
public class SignManageActivityNew extends FragmentActivity implements IOnClickCallback, AMapLocationListener {
	/** 0 = by number or QR code, 1 = by sound. */
	public static int selectPosition;
	/**
	 * True while a session is open. It blocks changes to the place, range and duration, and it
	 * keeps the poll going.
	 */
	public static boolean isSigning;

	private static final int REQUEST_PLACE = 1;
	/**
	 * Range choices in metres; "0" means no limit and is shown as such.
	 */
	private static final List<String> RANGES = Arrays.asList("50", "100", "200", "500", "0");
	/**
	 * Duration choices in minutes; the pick is stored in signTime as seconds, so "5" becomes
	 * "300", and "0" means no limit.
	 */
	private static final List<String> MINUTES = Arrays.asList("1", "3", "5", "10", "0");

	private PublicUtils pu;
	private CourseClassBean bean;
	private String courseId;
	private String classId;
	private String publicCourse;
	private String number;
	/**
	 * Empty until the first good location fix or a map pick. An empty latitude is what lets
	 * onLocationChanged take a fix.
	 */
	private String latitude = "";
	private String longitude = "";
	/**
	 * signRange is in metres and signTime in seconds, both sent as text; "0" means no limit.
	 */
	private String signRange = "0";
	private String signTime = "0";

	private NormalSignFragment normalSignFragment;
	private TextView tv_sign_number;
	private TextView tv_sign_place;
	private TextView tv_sign_range;
	private TextView tv_sign_duration;
	private TextView tv_voice_sign;
	private TextView tv_sign_count;
	private AMapLocationClient locationClient;
	private SinVoicePlayer player;
	private Handler handler;
	private Runnable poll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_manage);
		pu = new PublicUtils(this);
		bean = (CourseClassBean) getIntent().getSerializableExtra("bean");
		courseId = String.valueOf(bean.getCourseId());
		classId = String.valueOf(bean.getId());
		// A missing public flag is sent as "0".
		publicCourse = TextUtils.isEmpty(bean.getPublicCourse()) ? "0" : bean.getPublicCourse();
		number = bean.getSignInNumber() == null ? "" : bean.getSignInNumber();
		// A bean that already carries a number means a session is open, so it is adopted and the
		// poll and stop act on it.
		isSigning = !TextUtils.isEmpty(number);
		// Statics keep their values across instances, so the mode is reset here for each new
		// screen.
		selectPosition = 0;
		setResult(1);

		((TextView) findViewById(R.id.title)).setText(R.string.sign_manage);
		((TextView) findViewById(R.id.tv_sign_class)).setText(bean.getClassName());
		tv_sign_number = (TextView) findViewById(R.id.tv_sign_number);
		tv_sign_place = (TextView) findViewById(R.id.tv_sign_place);
		tv_sign_range = (TextView) findViewById(R.id.tv_sign_range);
		tv_sign_duration = (TextView) findViewById(R.id.tv_sign_duration);
		tv_voice_sign = (TextView) findViewById(R.id.tv_voice_sign);
		tv_sign_count = (TextView) findViewById(R.id.tv_sign_count);
		((ImageView) findViewById(R.id.leftImage)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		normalSignFragment = new NormalSignFragment();
		Bundle args = new Bundle();
		// The fragment gets the current number, which is empty when no session is open.
		args.putString("signNumber", number);
		normalSignFragment.setArguments(args);
		normalSignFragment.setOnClickCallback(this);
		getSupportFragmentManager().beginTransaction().add(R.id.sign_fragment, normalSignFragment).commit();

		tv_sign_place.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The place can only be changed while no session runs.
				if (!isSigning) {
					startActivityForResult(new Intent(SignManageActivityNew.this, MapLocationAct.class), REQUEST_PLACE);
				}
			}
		});
		tv_sign_range.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(RANGES, "米", true);
			}
		});
		tv_sign_duration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(MINUTES, "分钟", false);
			}
		});
		tv_voice_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When idle, a tap starts a session in sound mode with the fragment's animation.
				// While a sound session runs, a tap closes it; during a number-mode session the
				// tap does nothing.
				if (!isSigning) {
					selectPosition = 1;
					normalSignFragment.startAnimal();
					new CreateSign_AsyncTask().executeOnExecutor(Constants.exec);
				} else if (selectPosition == 1) {
					new CloseSign_AsyncTask().executeOnExecutor(Constants.exec);
				}
			}
		});

		player = new SinVoicePlayer();
		handler = new Handler();
		// Acts only while isSigning: it fetches the signed list, plays the number in sound mode
		// and reposts itself after 3000 ms. Once isSigning is false, it stops by not reposting.
		poll = new Runnable() {
			@Override
			public void run() {
				if (isSigning) {
					new SignMember_AsyncTask().executeOnExecutor(Constants.exec);
					if (selectPosition == 1) {
						player.play(voiceText(number));
					}
					handler.postDelayed(poll, 3000);
				}
			}
		};

		// the place of the sign-in is where the teacher is, unless one is picked on the map
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(this);
		locationClient.startLocation();
		showState();
	}

	/** The number followed by its check digit, as the students' phones expect to hear it. */
	private static String voiceText(String number) {
		int sum = 0;
		for (char c : number.toCharArray()) {
			sum += c - '0';
		}
		return number + (sum % 10);
	}

	/**
	 * Does nothing while signing. When range is true, the picked metres go into signRange;
	 * otherwise the minutes become seconds in signTime, so 10 gives "600".
	 */
	private void choose(final List<String> values, final String unit, final boolean range) {
		if (isSigning) {
			return;
		}
		final CustomNewDialog dialog = new CustomNewDialog(this, R.layout.sign_dialog_list);
		ListView list = (ListView) dialog.findViewById(R.id.sign_dialog_listview);
		SignDialogAdapter adapter = new SignDialogAdapter(this, values);
		adapter.setType(unit);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (range) {
					signRange = values.get(position);
				} else {
					signTime = String.valueOf(Integer.parseInt(values.get(position)) * 60);
				}
				showState();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showState() {
		tv_sign_range.setText(getString(R.string.sign_range) + " " + (signRange.equals("0") ? "不限" : signRange + " 米"));
		// signTime holds seconds, so "300" shows as 5 minutes and "0" shows as no limit.
		int minutes = Integer.parseInt(signTime) / 60;
		tv_sign_duration.setText(getString(R.string.sign_duration) + " " + (minutes == 0 ? "不限" : minutes + " 分钟"));
		tv_sign_number.setText(isSigning ? getString(R.string.sign_stop) + " " + number : getString(R.string.sign_start));
		tv_voice_sign.setText(isSigning && selectPosition == 1 ? "声波签到中" : "声波签到");
		if (!isSigning) {
			tv_sign_count.setText("");
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only the first successful fix is used. Later fixes are ignored, and so is any fix after
		// a map pick, because latitude is then no longer empty.
		if (location != null && location.getErrorCode() == 0 && TextUtils.isEmpty(latitude)) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			tv_sign_place.setText(getString(R.string.sign_place) + " " + latitude + "," + longitude);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only MapLocationAct's sign-manage result with data replaces the place; the label then
		// shows the picked POSITION text instead of coordinates.
		if (requestCode == REQUEST_PLACE && resultCode == MapLocationAct.RESULTCODE_SIGNMANAGE && data != null) {
			latitude = data.getStringExtra(MapLocationAct.LATITUDE);
			longitude = data.getStringExtra(MapLocationAct.LONGITUDE);
			tv_sign_place.setText(getString(R.string.sign_place) + " " + data.getStringExtra(MapLocationAct.POSITION));
		}
	}

	/** The start/stop tap of NormalSignFragment. */
	@Override
	public void onClickCallback() {
		if (isSigning) {
			new CloseSign_AsyncTask().executeOnExecutor(Constants.exec);
		} else {
			// A start from the fragment's button is always number mode, so selectPosition is reset
			// to 0.
			selectPosition = 0;
			new CreateSign_AsyncTask().executeOnExecutor(Constants.exec);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Removing before posting keeps a single poll chain running after each resume.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Polling and sound stop while the screen is not in front.
		handler.removeCallbacks(poll);
	}

	@Override
	protected void onDestroy() {
		// Releases the location client; the poll was already removed in onPause.
		locationClient.onDestroy();
		super.onDestroy();
	}

	/**
	 * Shared reply handling: request() makes the call in the background. A reply succeeds only
	 * with code 1000 and a data member, whose text is parsed into data for onPostExecute.
	 */
	private abstract class SignTask extends AsyncTask<String, Integer, Boolean> {
		String code = "";
		String msg = "";
		JSONObject data;

		abstract String request();

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String jsonStrDes = request();
				if (!TextUtils.isEmpty(jsonStrDes)) {
					JSONObject jsonO = new JSONObject(Decrypt_Utils.decode("w2y0z1cx", jsonStrDes));
					code = jsonO.getString("code");
					msg = jsonO.optString("msg");
					if (code.equals("1000") && jsonO.has("data")) {
						data = new JSONObject(jsonO.getString("data"));
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Codes 2001 and 2004 clear the login flag and prompt login; other codes show msg or a
		 * generic failure text. It returns false in both cases.
		 */
		boolean failed() {
			if (code.equals("2001") || code.equals("2004")) {
				pu.setIsLogin("0");
				DialogUtil.restartLogin(SignManageActivityNew.this);
			} else {
				PublicUtils.makeToast(SignManageActivityNew.this, TextUtils.isEmpty(msg) ? getString(R.string.opera_fail) : msg);
			}
			return false;
		}
	}

	private class CreateSign_AsyncTask extends SignTask {
		@Override
		String request() {
			return new CCM_File_down_up().CreateSignNum(Constants.BASE_URL + "createSignInAction?", pu.getImeiNum(),
					String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), classId, courseId,
					latitude, longitude, publicCourse, signRange, signTime);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing()) {
				return;
			}
			if (result) {
				// The server's number becomes the session number, and the poll restarts at once so
				// the list and the sound begin without a 3-second wait.
				number = data.optString("number");
				isSigning = true;
				handler.removeCallbacks(poll);
				handler.post(poll);
			} else {
				// On failure, the mode falls back to number mode and the animation stops.
				selectPosition = 0;
				normalSignFragment.stopAnimal();
				failed();
			}
			showState();
		}
	}

	private class CloseSign_AsyncTask extends SignTask {
		@Override
		String request() {
			return new CCM_File_down_up().CloseSignNum(Constants.BASE_URL + "closeSignInAction?", pu.getImeiNum(),
					String.valueOf(pu.getUid()), pu.getOauth_token(), pu.getOauth_token_secret(), classId, courseId,
					number, publicCourse);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing()) {
				return;
			}
			if (result) {
				// After a close, the number and mode are cleared and the poll chain is removed.
				isSigning = false;
				selectPosition = 0;
				number = "";
				normalSignFragment.stopAnimal();
				handler.removeCallbacks(poll);
			} else {
				// A failed close leaves the session open, so the animation is restarted.
				normalSignFragment.startAnimal();
				failed();
			}
			showState();
		}
	}

	/** Who has signed so far: their names float over the sign-in button. */
	private class SignMember_AsyncTask extends SignTask {
		@Override
		String request() {
			return new CCM_File_down_up().read_Json_NoThread(Constants.BASE_URL + "getSignInMemberListAction?&mid="
					+ pu.getUid() + "&oauth_token=" + pu.getOauth_token() + "&oauth_token_secret="
					+ pu.getOauth_token_secret() + "&courseId=" + courseId + "&classId=" + classId + "&publicCourse="
					+ publicCourse + "&number=" + number + "&deviceId=" + pu.getImeiNum());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failed poll stays silent; the next poll runs 3 seconds later anyway.
			if (isFinishing() || !result) {
				return;
			}
			JSONArray signed = data.optJSONArray("signInList");
			List<String> names = new ArrayList<String>();
			for (int i = 0; signed != null && i < signed.length(); i++) {
				names.add(signed.optJSONObject(i).optString("userName"));
			}
			// Names go to the fragment only when someone has signed. The count shows signed over
			// members, as the server reports them.
			if (!names.isEmpty()) {
				normalSignFragment.startRandomTextView(names);
			}
			tv_sign_count.setText(getString(R.string.signed) + " " + data.optString("signInNum") + "/" + data.optString("memberNum"));
		}
	}
}
