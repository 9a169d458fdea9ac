/*
 * Builds the personal-centre tab. It shows the avatar, name and gold count from locally stored
 * user data, sends taps to login or to the matching screen, and runs a one-hour usage countdown.
 * When the countdown has ended, a logged-in user can claim gold. onCreateView inflates the view
 * once and reuses it; on every call it refreshes user info, restarts or hides the countdown from
 * stored state, rebinds listeners and re-registers a receiver for the countdown-finished
 * broadcast. Two background tasks call the server, one to fetch the gold balance and one to claim
 * timed gold, and onStopTime cancels the counter and unregisters that receiver.
 */
package com.coder.wyzc.activity;
import com.coder.kzxt.activity.BaseFragment;
import com.coder.kzxt.activity.SettingActivity;
import com.coder.kzxt.activity.User_Info_Activity;
import com.coder.kzxt.activity.My_Course_Activity;
import com.coder.kzxt.activity.My_Question_Activity;

import com.coder.kzxt.activity.LoginActivity;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.wyzc.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.Counter;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.views.MyPublicDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class PersonCentreFragment extends BaseFragment implements
		MainBottomTabPagerActivity.OnMainUpdateListener {
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageView slide_menu_top_head_img;
	private PublicUtils pu;
	private TextView login_text;
	private RelativeLayout user_img_layout, sliding_my_course_layout,
			sliding_my_questions_layout, sliding_my_gold_layout,
			sliding_my_down_layout, sliding_my_set_layout, user_time_ly,
			gold_right, get_gold_ly;
	private LinearLayout gold_info_ly;
	private TextView gold_tx, time_tx;
	private ImageView gold_fush_img;
	/**
	 * dialog belongs to a manual gold refresh and keepTimedialog to a gold claim; both are fields
	 * so onPostExecute and onStopTime can cancel them.
	 */
	private Dialog dialog, keepTimedialog;
	/**
	 * Written on the background thread by GetUserGoldAsyncTask.doInBackground and read afterwards
	 * in its onPostExecute.
	 */
	private int goldNum;
	/**
	 * Taken from the host activity in onAttach; onActivityResult sends message 0 on it.
	 */
	private Handler handler;
	/**
	 * The single live countdown writing into time_tx; it is cancelled before a replacement starts
	 * so two counters never update the same text.
	 */
	private Counter counter;
	/**
	 * Mirrors the stored flag: true means the countdown has ended and the claim button is shown
	 * instead of the timer.
	 */
	private boolean isStopUseringTime;

	/**
	 * Root view cached across onCreateView calls, so view lookups and lazy loading happen only
	 * once per fragment instance.
	 */
	private View v;

	public PersonCentreFragment() {
		super();
	}

	/**
	 * Set once the silent gold fetch has been launched, so lazyLoad starts it at most once.
	 */
	private boolean isPrepared;

	private boolean mHasLoadedOnce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers the host activity in the application's activity list.
		UILApplication.getInstance().addActivity(getActivity());
		pu = new PublicUtils(getActivity());
		// Uses the placeholder while loading and for empty or failed URLs, rounds corners with
		// radius 150, caches in memory and on disk, and decodes as RGB_565 to use half the memory
		// of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.center_def)
				.showImageForEmptyUri(R.drawable.center_def)
				.showImageOnFail(R.drawable.center_def)
				.displayer(new RoundedBitmapDisplayer(150))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Views are looked up only the first time; later calls reuse v and the fields already
		// bound.
		if (v == null) {
			v = inflater.inflate(R.layout.w_person_centre_fragment, container, false);
			slide_menu_top_head_img = (ImageView) v
					.findViewById(R.id.slide_menu_top_head_img);
			login_text = (TextView) v.findViewById(R.id.login_text);
			user_img_layout = (RelativeLayout) v
					.findViewById(R.id.user_img_layout);
			sliding_my_course_layout = (RelativeLayout) v
					.findViewById(R.id.sliding_my_course_layout);
			sliding_my_questions_layout = (RelativeLayout) v
					.findViewById(R.id.sliding_my_questions_layout);
			sliding_my_gold_layout = (RelativeLayout) v
					.findViewById(R.id.sliding_my_gold_layout);
			sliding_my_down_layout = (RelativeLayout) v
					.findViewById(R.id.sliding_my_down_layout);
			sliding_my_set_layout = (RelativeLayout) v
					.findViewById(R.id.sliding_my_set_layout);
			gold_info_ly = (LinearLayout) v.findViewById(R.id.gold_info_ly);
			gold_tx = (TextView) v.findViewById(R.id.gold_tx);
			gold_fush_img = (ImageView) v.findViewById(R.id.gold_fush_img);
			time_tx = (TextView) v.findViewById(R.id.time_tx);
			gold_right = (RelativeLayout) v.findViewById(R.id.gold_right);
			get_gold_ly = (RelativeLayout) v.findViewById(R.id.get_gold_ly);
			user_time_ly = (RelativeLayout) v.findViewById(R.id.user_time_ly);
			
			// Called only inside this first-time branch, so from here the silent fetch can start
			// once at most.
			lazyLoad();
		}
		// Header and countdown are re-read from storage on every call, because login or a claim
		// may have changed them while the view was away.
		setUserInfo();
		long useringTime = pu.getUseringTime();
		isStopUseringTime = pu.getIsStopUseringTime();	
	
		if (!isStopUseringTime) {
			// 没有停止计时
			get_gold_ly.setVisibility(View.GONE);
			gold_right.setVisibility(View.VISIBLE);
			// Cancels any earlier counter before a new one starts.
			if (counter != null) {
				counter.cancel();
			}
			// A stored remaining time of 0 is replaced by a full hour, 60 × 60 × 1000 = 3,600,000
			// ms; the counter ticks every 1000 ms.
			if (useringTime == 0) {
				useringTime = 3600000;
				counter = new Counter(getActivity(), time_tx, useringTime, 1000);
			} else {
				counter = new Counter(getActivity(), time_tx, useringTime, 1000);
			}
			counter.start();
		} else {
			// 停止
			get_gold_ly.setVisibility(View.VISIBLE);
			gold_right.setVisibility(View.GONE);
		}
		// 个人信息
		user_img_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry below follows the same pattern. With no login token it opens
				// LoginActivity with a "from" tag naming the target; otherwise it opens the
				// target. It uses request code 1, which onActivityResult handles.
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("from", "mainActivity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							User_Info_Activity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		sliding_my_course_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("from", "my_course_activity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							My_Course_Activity.class);
					startActivityForResult(intent, 1);
				}
				// Records a "MeCenterAction" analytics event whose type label names the entry that
				// was tapped.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "我的课程");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);
			}
		});
		sliding_my_questions_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("from", "my_question_activity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							My_Question_Activity.class);
					startActivityForResult(intent, 1);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "我的问答");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);
			}
		});
		sliding_my_gold_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("from", "mygoldAcitvity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							My_Gold_Acticity.class);
					startActivityForResult(intent, 1);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "金币中心");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);
			}
		});

		sliding_my_down_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(pu.getIsLogin())) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("from", "downloadManagerActvity");
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							Download_Centre_Activity.class);
					// Started without a request code, so this screen's result never reaches
					// onActivityResult, unlike the other entries.
					startActivity(intent);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "下载中心");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);
			}
		});
		sliding_my_set_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入设置页面
				Intent intent = new Intent(getActivity(),
						SettingActivity.class);
				// Settings opens without any login check.
				startActivityForResult(intent, 1);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "设置");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);
			}
		});
		// 刷新金币
		gold_fush_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On API 11+ the task runs on Constants.exec rather than the default serial
				// executor, so it does not wait behind other AsyncTasks; older platforms use
				// execute().
				if (Constants.API_LEVEL_11) {
					// Type "1" marks a manual refresh, which shows a loading dialog and a result
					// toast.
					new GetUserGoldAsyncTask("1").executeOnExecutor(
							Constants.exec, new String[0]);
				} else {
					new GetUserGoldAsyncTask("1").execute(new String[0]);
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "刷新金币");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);

			}
		});
		// 领取金币
		user_time_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A claim starts only when the user is logged in and the claim button is visible,
				// meaning the countdown has finished; the analytics event is logged either way.
				if (!TextUtils.isEmpty(pu.getIsLogin())) {
					if (get_gold_ly.getVisibility() == View.VISIBLE) {
						if (Constants.API_LEVEL_11) {
							new KeepTimeAsyncTask().executeOnExecutor(
									Constants.exec, new String[0]);
						} else {
							new KeepTimeAsyncTask().execute(new String[0]);
						}
					}
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "领取金币");
				MobclickAgent.onEvent(getActivity(), "MeCenterAction", map);
			}
		});
		// Unregisters the previous receiver first, because onCreateView can run many times and
		// each call registers a new one.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// When this action arrives, MyReceiver switches the panel from timer to claim mode.
		filter.addAction("android.intent.action.TIME_TO_COMPLETE");
		getActivity().registerReceiver(receiver, filter);
		// The reused v may still be attached to an earlier container, and returning a view that
		// already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) v.getParent();  
	    if (parent != null) {  
	        parent.removeView(v);  
	    }  
		return v;
	}	
	
	/**
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {
		// Returns early if the fetch was already launched or the fragment is not visible;
		// isPrepared is set when the task starts, not when it succeeds.
		if (isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		if (Constants.API_LEVEL_11) {
			new GetUserGoldAsyncTask("0").executeOnExecutor(Constants.exec, new String[0]);
		} else {
			new GetUserGoldAsyncTask("0").execute(new String[0]);
		}
		isPrepared = true;
	}
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host is MainBottomTabPagerActivity; any other host throws
		// ClassCastException here.
		MainBottomTabPagerActivity mActivity = (MainBottomTabPagerActivity) activity;
		handler = mActivity.getHandler();
	}

	// 设置用户信息
	private void setUserInfo() {
		// Logged out: the stored avatar URL still loads, with the placeholder if it is empty, the
		// login prompt shows and the gold panel is hidden. Logged in: the stored name and gold
		// count show.
		if (TextUtils.isEmpty(pu.getIsLogin())) {
			// 加载头像
			imageLoader.displayImage(pu.getUface(), slide_menu_top_head_img,
					options);
			login_text.setText("立即登录");
			gold_info_ly.setVisibility(View.GONE);
		} else {
			imageLoader.displayImage(pu.getUface(), slide_menu_top_head_img,
					options);
			login_text.setText(pu.getUname());
			gold_info_ly.setVisibility(View.VISIBLE);
			// The int is joined to "" to make a String, because setText(int) would read the number
			// as a resource id.
			gold_tx.setText("" + pu.getGoldNmber());

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 only refreshes the header; result code 2 also sends message 0 to the
		// host's handler.
		if (requestCode == 1 && resultCode == 1) {
			setUserInfo();
		} else if (requestCode == 1 && resultCode == 2) {
			setUserInfo();
			handler.sendEmptyMessage(0);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private final String mPageName = "PersonCentreFragment";

	@Override
	public void onResume() {
		// Page tracking is paired: start in onResume, end in onPause, under the same page name.
		MobclickAgent.onPageStart(mPageName);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	public void onMainUpadtection() {
		// 刷新金币
		setUserInfo();
	}

	@Override
	public void onStopTime() {
		// Closes a claim dialog that is still showing.
		if (keepTimedialog != null && keepTimedialog.isShowing()) {
			keepTimedialog.cancel();
		}
		isStopUseringTime = pu.getIsStopUseringTime();
		// The counter is cancelled only while the stored flag says the countdown is running.
		if (!isStopUseringTime) {
			if (counter != null) {
				counter.cancel();
			}
		}
		// Nulling the receiver stops the next onCreateView from unregistering it a second time.
		getActivity().unregisterReceiver(receiver);
		receiver = null;
	}	
	private MyReceiver receiver;
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The countdown has finished, so the claim button replaces the timer.
			if (intent.getAction().equals("android.intent.action.TIME_TO_COMPLETE")) {
				get_gold_ly.setVisibility(View.VISIBLE);
				gold_right.setVisibility(View.GONE);				
			}
			
		}
		
	}
	

	/**
	 * Claims gold for the finished countdown; on success it restarts the hour countdown and adds
	 * the claimed amount to the stored total.
	 */
	private class KeepTimeAsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		private String msg;
		private int keepTimeGoldNum;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// 获取金币
			publishProgress(1);
			try {
				CCM_File_down_up fd = new CCM_File_down_up();
				String jsonStrDes = fd
						.read_Json_NoThread("http://www.learning-site.example/index.php"
								+ "?a=game&m=Mobile5&m3u8=1&c=giveKeepLoginGold&mid="
								+ String.valueOf(pu.getUid()) + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum());
				// An empty response leaves flag false and msg null, so onPostExecute shows the
				// plain failure toast.
				if (!TextUtils.isEmpty(jsonStrDes)) {
					// The response body is decoded with Decrypt_Utils under a fixed key before it
					// is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode(
							"w2y0z1cx", jsonStrDes);
					Log.v("appdev", "计时获得金币" + jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code = jsonO.getString("code");
					msg = jsonO.getString("msg");
					// Only code "1000" with a data field counts as success; "1001" and any other
					// code fail, and their msg is shown to the user.
					if (code.equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONObject jsonObject = new JSONObject(jsonDec);
							// The data field holds JSON text, so it is parsed a second time to
							// read goldNum.
							keepTimeGoldNum = jsonObject.getInt("goldNum");
							flag = true;
						} else {
							flag = false;
						}
					} else if (code.equals("1001")) {
						flag = false;
					} else {
						// 获取金币失败
						flag = false;
					}
				}

			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
			if (values[0] == 1) {
				keepTimedialog = MyPublicDialog
						.createLoadingDialog(getActivity(), "请稍候...");
				keepTimedialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// The fragment may have been detached while the request ran, so all UI work is skipped
			// when there is no activity.
			if (getActivity() != null) {
				if (keepTimedialog != null && keepTimedialog.isShowing()) {
					keepTimedialog.cancel();
				}
				if (result) {
					// 计时成功
					if (keepTimeGoldNum != 0) {
						// 计时成功
						pu.setIsStopUseringTime(false);
						counter = new Counter(getActivity(), time_tx, 3600000,1000);
						counter.start();
						get_gold_ly.setVisibility(View.GONE);
						gold_right.setVisibility(View.VISIBLE);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.TIME_TO_START");
						getActivity().sendBroadcast(intent);
						int goldNmber = pu.getGoldNmber();
						// Adds the claim to the stored total locally; for example, a stored 20
						// plus a claim of 5 stores 25, which setUserInfo then shows.
						pu.setGoldNumber(goldNmber + keepTimeGoldNum);
						Toast.makeText(getActivity(),
								"领取成功，恭喜您获得" + keepTimeGoldNum + "枚金币", 1).show();
						setUserInfo();
					} else {
						Toast.makeText(getActivity(), "领取失败:服务器未返回金币",
								1).show();
					}
				} else {
					// org.json's getString returns the text "null" for a JSON null, so that value
					// is treated as no message.
					if (msg != null && !msg.equals("null")) {
						Toast.makeText(getActivity(), "领取失败:" + msg, 1)
								.show();
					} else {
						Toast.makeText(getActivity(), "领取失败", 1).show();
					}
				}
			}
		}
	}

	/** 获取用户的金币 */
	private class GetUserGoldAsyncTask extends
			AsyncTask<String, Integer, Boolean> {

		/**
		 * 1代表手动刷新（显示加载框和提示），0代表静默加载
		 */
		private String type;

		/**
		 * type "1" means a manual refresh; any other value fetches silently.
		 */
		public GetUserGoldAsyncTask(String type) {
			super();
			this.type = type;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			// 获取金币
			if (type.equals("1"))
				publishProgress(1);
			try {
				CCM_File_down_up fd = new CCM_File_down_up();
				String jsonStrDes = fd
						.read_Json_NoThread("http://www.learning-site.example/index.php"
								+ "?a=game&m=Mobile5&m3u8=1&c=getUserGoldNum&mid="
								+ String.valueOf(pu.getUid()) + "&oauth_token="
								+ pu.getOauth_token() + "&oauth_token_secret="
								+ pu.getOauth_token_secret() + "&deviceId="
								+ pu.getImeiNum());
				if (!TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode(
							"w2y0z1cx", jsonStrDes);
					Log.v("appdev", "获取用户金币" + jsonStr);
					JSONObject jsonO = new JSONObject(jsonStr);
					// Uses the same success rule as the claim task: code "1000" and a data field.
					if (jsonO.getString("code").equals("1000")) {
						if (jsonO.has("data")) {
							String jsonDec = jsonO.getString("data");
							JSONObject jsonObject = new JSONObject(jsonDec);
							// Stored in the fragment field so that onPostExecute can read it on
							// the UI thread.
							goldNum = jsonObject.getInt("goldNum");
							flag = true;
						} else {
							flag = false;
						}
					} else {
						// 获取金币失败
						flag = false;
					}
				}

			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
			if (values[0] == 1) {
				dialog = MyPublicDialog.createLoadingDialog(getActivity(),
						"请稍候...");
				dialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// The dialog is cancelled before the activity check, so it is closed even when the
			// fragment has been detached.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (getActivity() != null) {
				if (result) {
					// Saves the fetched balance and then shows it from storage, so the label
					// always matches what is saved.
					pu.setGoldNumber(goldNum);
					gold_tx.setText("" + pu.getGoldNmber());
					// Silent fetches update the label but show no toast.
					if (type.equals("1"))
						Toast.makeText(getActivity(), "刷新金币成功", 1).show();
				} else {
					if (type.equals("1"))
						Toast.makeText(getActivity(), "刷新金币失败", 1).show();
				}
			}
		}

	}

}
