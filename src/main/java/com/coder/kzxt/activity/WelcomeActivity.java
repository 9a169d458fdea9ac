/*
 * A launch screen. It records a device identifier and starts a background fetch of server
 * settings, which it saves through PublicUtils. It then either shows the splash flow on first run,
 * or tries to show a promotional image before opening MainBottomTabPagerActivity. When the network
 * is up, a 4-second timer races GetSpreadActionTask, and whichever finishes first decides the next
 * screen. The fetched ad is written to Constants.SPREAD with its time values in the file name so
 * runnableUi can reuse it without a network. The fields isgoing, isChange, bitMap and url are
 * shared between the UI thread, the timer thread and plain worker threads.
 */
package com.coder.kzxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.coder.kzxt.db.DataBaseDao;
import com.coder.kzxt.utils.CCM_File_down_up;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.kzxt.utils.LogWriter;
import com.coder.kzxt.utils.NetworkUtil;
import com.coder.kzxt.utils.PublicUtils;
import com.coder.kzxt.utils.UILApplication;
import com.coder.wyzc.activity.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	private ImageView wel_ad; 
	private PublicUtils pu;
	/**
	 * Set to true once an ad image is on screen; until then, taps on wel_ad do nothing.
	 */
	private boolean isChange = false;
	private TextView goto_app;
	private String bDate,eDate,bTime,eTime;
	private String isclose;
	private String img,url;
	private File jpgFile;
	/**
	 * Cleared when the user taps skip or the ad, so a pending start3 thread does not navigate a
	 * second time.
	 */
	private  boolean isgoing = true;
	private String path = "";
	private Bitmap bitMap = null;
	/**
	 * Created on the main thread, so runnableUi posted through it runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private String regisType = "";
	private String logInfo = "";
	private String oauth_type = "";
	private ArrayList<HashMap<String, String>> arrayList;
	private ArrayList<String> regArray;
	private ArrayList<String> logArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		wel_ad = (ImageView) findViewById(R.id.wel_ad); 
		goto_app = (TextView) findViewById(R.id.goto_app);
		regArray = new ArrayList<String>();
		logArray = new ArrayList<String>();
		arrayList = new ArrayList<HashMap<String,String>>();
		pu = new PublicUtils(WelcomeActivity.this);
		// Called for its side effect: it makes sure the app-specific external directory exists.
		// The returned File is discarded.
		getExternalFilesDir(null);
		File mSdFile = new File(Constants.POST_ORIGINAL_PHOTO);
		if (!mSdFile.exists()){
			mSdFile.mkdirs();
		}
		// Falls back from IMEI to MAC address to SIM serial, taking the first that is non-null and
		// non-empty. The result becomes the deviceId query parameter of both server requests.
		String num = PublicUtils.getIMEI(this);
		if (num==null||num.equals("")) {
			num = PublicUtils.getLocalMacAddress(this);
			if (num==null||num.equals("")) {
				num = PublicUtils.getSimSerialNumber(this);
			}
		}
		pu.setImeiNum(num);
		// An unset download flag defaults to "0"; an existing flag is written back unchanged.
		String t = pu.getDownloadFlag();
		if ( TextUtils.isEmpty(t) ){
			pu.setDownloadFlag("0");
		}else{
			pu.setDownloadFlag(pu.getDownloadFlag());
		}
		DataBaseDao dbDao = DataBaseDao.getInstance(getApplication());			
		dbDao.getConnection().close();
		// Runs independently of the launch flow. Its results only reach preferences and never
		// decide which screen comes next.
		new InfoCfgActionTask().executeOnExecutor(Constants.exec);

		// Fallback if the ad fetch is slow: after 4000 ms, the timer thread calls goMain.
		// GetSpreadActionTask cancels this task and reads the cancel result to tell who won.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				goMain();
			}
		};
		// getShowLauncher is false until start2 sets it. The first launch therefore always takes
		// the 2-second splash path, and later launches take the ad path.
		if(pu.getShowLauncher()){
			if(NetworkUtil.isNetworkAvailable(this)){
				timer.schedule(timerTask, 4000);
				new GetSpreadActionTask().executeOnExecutor(Constants.exec);
			}else{
				// Offline, no ad is fetched. start3 waits 4 s, then opens the main screen unless
				// the user already left.
				start3();
			}
		}else{
			start2();
		}

		initListener();
	}

	private void initListener(){
		goto_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isgoing = false;
				goMain();
			}
		});
		wel_ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ad is clickable only after runnableUi has shown an image.
				if(isChange){
					isgoing = false;
					if(NetworkUtil.isNetworkAvailable(WelcomeActivity.this)){
						if(!TextUtils.isEmpty(url)){
							String ul = "";
							if (url.startsWith("http://")||url.startsWith("https://")) {
								ul = url;
							}else{
								ul = "http://"+url;
							}
							Intent intent = new Intent(WelcomeActivity.this,TextView_Link_Activity.class);
							intent.putExtra("web_url", ul);
							intent.putExtra("title", "");
							// Request code 1 is matched in onActivityResult, where result code 4
							// moves on to the main screen.
							startActivityForResult(intent, 1);
						}
					}else{
						Intent intent = new Intent(WelcomeActivity.this,TextView_Link_Activity.class);
						intent.putExtra("web_url", "");
						intent.putExtra("title", "");
						startActivityForResult(intent, 1);
					}
				}
			} 
		});
	}

	/**
	 * Runs on a plain thread and checks only isgoing after 4000 ms. It serves both the offline
	 * path and the delay after an ad is shown.
	 */
	private void start3(){
		new Thread(){
			public void run(){
				try {
					sleep(4000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isgoing) {
					goMain();
				}
			};
		}.start();
	}

	/**
	 * After 2000 ms, marks the launcher as shown so the next start takes the ad path, then hands
	 * over to SplashActivity and finishes.
	 */
	private void start2(){
		new Thread(){
			public void run(){
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				pu.setShowLauncher(true);
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this,SplashActivity.class);
				startActivity(intent);
				finish();
			};
		}.start();
	}




	/**
	 * Called from the UI thread and also from the timer thread and start3's thread. finish() keeps
	 * this screen out of the back stack.
	 */
	private void goMain(){

		Intent intent = new Intent();
		intent.putExtra("from","main");
		intent.setClass(this,
				MainBottomTabPagerActivity.class	
				);
				startActivity(intent);
				finish();
	}

	/**
	 * Ad channel names as separate entries. spreadSb joins them with no separator, so ["a","b"]
	 * becomes "ab", which is saved as spreadChannel.
	 */
	private ArrayList<String> chan = new ArrayList<String>();
	private String spreadChannel = "";
	private StringBuilder spreadSb = new StringBuilder();
	private Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * Fetches the current ad, decodes it and downloads its image on a background thread.
	 * onPostExecute then either posts runnableUi or opens the main screen.
	 */
	private class GetSpreadActionTask extends AsyncTask<String, Integer,Boolean>{
		String id = "";
		String title = "";
		String type = "";
		String image = "";
		String startTime = "";
		String endTime = "";
		String periodStart = "";
		String periodEnd = "";
		String remark = "";
		String editTime = "";
		String addTime = "";
		String joinUrl = "";
		String position = "";
		String userId = "";
		String editUid = "";
		String isClosed = "";
		String webCode = "";
		String owebPriv = "";
		String channel = "";

		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;
			try {
				CCM_File_down_up cu = new CCM_File_down_up();
				String jsonStrDes = cu.read_Json_NoThread(Constants.BASE_URL + "getSpreadAction?deviceId=" +pu.getImeiNum());

				if (!android.text.TextUtils.isEmpty(jsonStrDes)) {

					// The response body is decoded with a fixed key before it is parsed as JSON.
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code  = jsonO.getString("code");

					// Success needs code "1000", a data object and an id in that object. Any other
					// response gives false, which leads to goMain.
					if(code.equals("1000")&&jsonO.has("data")){
						String jsonDec = jsonO.getString("data");
						JSONObject jsondata =new JSONObject(jsonDec);
						if (jsondata.has("id")) {
							id = jsondata.getString("id");
							title = jsondata.getString("title");
							type = jsondata.getString("type");
							image = jsondata.getString("image");
							startTime = jsondata.getString("startTime");
							endTime = jsondata.getString("endTime");
							periodStart = jsondata.getString("periodStart");
							periodEnd = jsondata.getString("periodEnd");
							remark = jsondata.getString("remark");
							editTime = jsondata.getString("editTime");
							addTime = jsondata.getString("addTime");
							joinUrl = jsondata.getString("joinUrl");
							position = jsondata.getString("position");
							userId = jsondata.getString("userId");
							editUid = jsondata.getString("editUid");
							isClosed = jsondata.getString("isClosed");
							webCode = jsondata.getString("webCode");
							owebPriv = jsondata.getString("owebPriv");
							channel = jsondata.getString("channel");
							// channel holds a JSON array as text. Empty text or the literal "null"
							// leaves chan empty and spreadChannel unsaved.
							if(!TextUtils.isEmpty(channel)&&!channel.equals("null")){
								JSONArray array = new JSONArray(channel);
								if (array.length()>0) {
									for (int i = 0; i < array.length(); i++) {
										chan.add(array.getString(i));
										spreadSb.append(array.getString(i));
									}
									spreadChannel = spreadSb.toString();
									pu.setSpreadChannel(spreadChannel);
								}	
							}
							// Copied into activity fields because runnableUi reads them on the UI
							// thread after this task returns.
							bDate = startTime;
							eDate = endTime;
							bTime = periodStart;
							eTime = periodEnd;
							isclose = isClosed;
							img = image.toString().trim();
							url = joinUrl;
							// Every existing file in the ad directory is deleted first, so at most
							// one saved ad remains for offline use.
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
								File dir = new File(Constants.SPREAD);
								if(!dir.exists()){
									dir.mkdirs();
								}
								if(dir.isDirectory()){
									File[] files = dir.listFiles();
									for (int i = 0; i < files.length; i++) {
										String path = files[i].getAbsolutePath();
										File file = new File(path);
										file.delete();
									}
								}
								// The image is fetched and decoded synchronously here. bitMap
								// keeps it for display.
								InputStream is = new java.net.URL(image.trim()).openStream();
								bitMap = BitmapFactory.decodeStream(is);
								// the file name carries endTime, periodStart and periodEnd for offline use
								File target = new File(dir,endTime+periodStart+periodEnd+"wel_ad.jpg");
								// The write happens only when the target resolves directly inside
								// dir. If the time values contained path separators, the parent
								// would differ, jpgFile stays null and nothing is saved, yet the
								// task still reports success.
								File targetParent = target.getCanonicalFile().getParentFile();
								if (targetParent != null && targetParent.equals(dir.getCanonicalFile())) {
									jpgFile = target;
									BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpgFile));		
									// Stored as JPEG at quality 80.
									bitMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);		
									bos.flush();		
									bos.close();
								}else{
									jpgFile = null;
								}
							}else{
								jpgFile = null;
								path = "";
							}
							flag = true;
						}else{
							flag = false;
						}
					}else{
						flag = false;
					}

				}else{
					flag = false;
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
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// cancel() returns true only if the timer task had not run yet. If it already ran,
			// goMain has been called, and returning here avoids a second navigation.
			// timer.cancel() stops the timer thread either way.
			boolean pending = timerTask.cancel();
			timer.cancel();
			if(!pending){
				return;
			}
			if(result){
				handler.post(runnableUi);
			}else{
				goMain();
			}
		}
	}

	/**
	 * Decides on the UI thread whether to show the ad. All times are compared as epoch seconds
	 * against System.currentTimeMillis()/1000.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {

			
			if(NetworkUtil.isNetworkAvailable(WelcomeActivity.this)){

				// Only isClosed equal to "0" can show the ad; empty or any other value goes to the
				// main screen.
				if (!TextUtils.isEmpty(isclose)&&isclose.equals("0")) {
					// Outer window: with bDate=100, eDate=200 and now=150, the check passes; with
					// now=250, it fails and goMain runs.
					if (!(Integer.parseInt(bDate) - System.currentTimeMillis()/1000<0&&
							Integer.parseInt(eDate) - System.currentTimeMillis()/1000>0)) {
						goMain();
					}else{
						// The periodStart/periodEnd window must also strictly contain the current
						// time.
						if ((Integer.parseInt(bTime) - System.currentTimeMillis()/1000<0&&
								Integer.parseInt(eTime) - System.currentTimeMillis()/1000>0) ) {
							// The build's source_channel must be an exact entry in chan, unless it
							// is "market_yd_guanwang", which is always accepted.
							if((chan.size()>0&&chan.contains(UILApplication.source_channel))||UILApplication.source_channel.equals("market_yd_guanwang")){
								// On SDK levels above 22, a copy made with createBitmap is shown
								// rather than bitMap itself.
								if (Build.VERSION.SDK_INT > 22 && bitMap != null) {
									wel_ad.setImageBitmap(Bitmap.createBitmap(bitMap));
								}else{
									wel_ad.setImageBitmap(bitMap);
								}
								isChange = true;
								goto_app.setVisibility(View.VISIBLE);
								// The ad stays up for 4 s, then the main screen opens unless the
								// user tapped skip or the ad.
								start3();
							}else{
								goMain();
							}

						}
						else{
							goMain();
						}
					}
				}else{
					goMain();
				}
			}else{
				// No network at this point: the saved .jpg files in Constants.SPREAD are used
				// instead of the fetched data.
				List<String> vecFile = new ArrayList<String>();
				File file = new File(Constants.SPREAD);
				if (file.exists()) {
					File[] subFile = file.listFiles();
					if (subFile.length > 0) {
						for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
							if (!subFile[iFileLength].isDirectory()) {
								String filename = subFile[iFileLength].getName();
								if (filename.trim().endsWith(".jpg")) {
									vecFile.add(filename);
								}
							}
						} 
					}else{
						goMain();
					}
					if (vecFile.size() == 0) {
						goMain();
					}else {
						for (int i = 0; i < vecFile.size(); i++) {
							path = vecFile.get(i);
							// file name: endTime, periodStart, periodEnd (10 digits each) + "wel_ad.jpg"
							String str = path.substring(0,path.indexOf("wel_ad.jpg"));
							// For example, a name of 2000000000, then 1000000000, then 1900000000,
							// then wel_ad.jpg gives date 2000000000, stime 1000000000 and etime
							// 1900000000. Any name shorter than this throws.
							String date = str.substring(0, 10);
							String stime = str.substring(10, 20);
							String etime = str.substring(20, 30);
							// Offline, only the end date is checked, not the start date.
							if (!(Integer.parseInt(date) - System.currentTimeMillis()/1000>0)) {
								goMain();
							}else{
								if ((Integer.parseInt(stime) - System.currentTimeMillis()/1000<0&&
										Integer.parseInt(etime) - System.currentTimeMillis()/1000>0)) {
									
									// Here the channel test is a substring check on the
									// concatenated spreadChannel string, not a match on a list
									// entry.
									if((pu.getSpreadChannel().length()>0&&pu.getSpreadChannel().contains(UILApplication.source_channel))||UILApplication.source_channel.equals("market_yd_guanwang")){
										// Setting i to the list size ends the loop after the first
										// usable file. Clearing url makes an ad tap open the link
										// screen only when there is no network.
										i = vecFile.size();
										url = "";
										File dir = new File(Constants.SPREAD);
										String ph = new File(dir, path).getPath();
										bitMap = BitmapFactory.decodeFile(ph);
										wel_ad.setImageBitmap(bitMap);
										isChange = true;
										goto_app.setVisibility(View.VISIBLE);
										start3();
									}else{
										goMain();
									}
								}else{
									goMain();
								}
							}
						}
					}
				}else{
					goMain();
				}

			}


		}
	};
	/**
	 * Opens a connection, reads the server's Date header and logs its hours, minutes and seconds
	 * in the default time zone. Nothing else uses the result.
	 */
	public void getNetTime() throws IOException{
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					URL url = new URL("http://time-server.example");
					URLConnection uc = url.openConnection();
					uc.connect();
					long ld = uc.getDate();
					Date  date = new Date(ld);
					String tiem = "tiem = " + date.getHours() + "时" + date.getMinutes() + "分"
							+ date.getSeconds() + "秒";
					LogWriter.d(tiem);
				} catch (IOException e) {
					LogWriter.d("time out ");
					e.printStackTrace();
				}

			}
		}).start();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is reported as handled and super is not called, so the default back handling in
		// Activity.onKeyUp does not run for this screen. Other keys return false.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
	}

	/**
	 * Fetches server settings, collects them into the activity's regArray, logArray and arrayList,
	 * and saves them through PublicUtils in onPostExecute.
	 */
	private class InfoCfgActionTask extends AsyncTask<String, Integer,Boolean>{

		String ADMIN_MOBILE = "";
		String TIP_LOGIN_NO_ACCOUNT = "";
		String TIP_LOGIN_ERR_PWD = "";
		String CREATE_COURSE_EXPECT_TIP="";
		String PROCESS_WORK_EXPECT_TIP="";
		String LOOK_SCORE_EXPECT_TIP="";
		String ADD_WORK_TIP="";
		String ADD_EXAM_TIP="";
		String LOGIN_TIP="";
		String COURSE_CLASS_IMPORT_MEMBER_TIP="";
		String TASK_ACTIVITY_PAGE="";
		String serviceIntroduction="";
		String serviceAuth="";
		String serviceJob="";
		int login_switch;
		int login_cloud;
		String register_method = "";
		String mobile = "";
		String email = "";
		String login_method = "";
		String oauth_info = "";
		String login_img = "";
		@Override
		protected Boolean doInBackground(String... params) {
			boolean flag = false;

			try {
				CCM_File_down_up cu = new CCM_File_down_up();
				String jsonStrDes = cu.read_Json_NoThread(Constants.BASE_URL + "getInfoCfgAction?deviceId=" +pu.getImeiNum());
				if (!android.text.TextUtils.isEmpty(jsonStrDes)) {
					String jsonStr = Decrypt_Utils.decode("w2y0z1cx",jsonStrDes);
					JSONObject jsonO = new JSONObject(jsonStr);
					String code  = jsonO.getString("code");

					if(code.equals("1000")&&jsonO.has("data")){
						String jsonDec = jsonO.getString("data");

						JSONObject jsondata =new JSONObject(jsonDec);

						ADMIN_MOBILE = jsondata.getString("ADMIN_MOBILE");

						TIP_LOGIN_NO_ACCOUNT = jsondata.getString("TIP_LOGIN_NO_ACCOUNT");
						TIP_LOGIN_ERR_PWD =jsondata.getString("TIP_LOGIN_ERR_PWD");

						LOGIN_TIP = jsondata.getString("LOGIN_TIP");
						CREATE_COURSE_EXPECT_TIP = jsondata.getString("CREATE_COURSE_EXPECT_TIP");
						PROCESS_WORK_EXPECT_TIP = jsondata.getString("PROCESS_WORK_EXPECT_TIP");
						LOOK_SCORE_EXPECT_TIP = jsondata.getString("LOOK_SCORE_EXPECT_TIP");
						ADD_WORK_TIP = jsondata.getString("ADD_WORK_TIP");
						ADD_EXAM_TIP = jsondata.getString("ADD_EXAM_TIP");
						COURSE_CLASS_IMPORT_MEMBER_TIP = jsondata.getString("COURSE_CLASS_IMPORT_MEMBER_TIP");
						TASK_ACTIVITY_PAGE = jsondata.getString("TASK_ACTIVITY_PAGE");
						serviceIntroduction = jsondata.getString("SERVICE_BRIEF");
						serviceJob = jsondata.getString("SERVICE_JOB");
						serviceAuth = jsondata.getString("SERVICE_AUTH");
						// getInt throws if these keys are missing or not numeric. The whole task
						// then returns false and nothing is saved.
						login_switch = jsondata.getInt("LOGIN_SWITCH");
						login_cloud = jsondata.getInt("LOGIN_CLOUD");
						login_img = jsondata.getString("LOGIN_BACKIMG");
						register_method  = jsondata.getString("REGISTER_METHODS");
						// REGISTER_METHODS and LOGIN_METHODS arrive as JSON arrays in text form.
						JSONArray regis  =new JSONArray(register_method);
						if (regis.length()>0) {
							for (int i = 0; i < regis.length(); i++) {
								regArray.add(regis.getString(i));
							}
						}
						login_method  = jsondata.getString("LOGIN_METHODS");
						JSONArray log  =new JSONArray(login_method);
						if (log.length()>0) {
							for (int i = 0; i < log.length(); i++) {
								logArray.add(log.getString(i));
							}
						}
						oauth_info  = jsondata.getString("OAUTH_INFO_ANDRIOD");

						if (!TextUtils.isEmpty(oauth_info)&&!oauth_info.equals("null")) {
							JSONArray oauth  =new JSONArray(oauth_info);
							if (oauth.length()>0) {
								for (int i = 0; i < oauth.length(); i++) {
									HashMap<String,String> hashMap = new HashMap<String, String>();
									JSONObject json_info = oauth.getJSONObject(i);
									String type = json_info.getString("type");
									String appid = json_info.getString("app_andriod_appid");
									String secretkey = json_info.getString("app_andriod_secretkey");
									// An OAuth entry is kept only when its appid is non-empty and
									// not the text "null"; the secret is stored with it.
									if (!TextUtils.isEmpty(appid)&&!appid.equals("null")) {
										hashMap.put("type", type);
										hashMap.put("app_andriod_appid", appid);
										hashMap.put("app_andriod_secretkey", secretkey);
										arrayList.add(hashMap);
									}
								}
							}
						}
						flag = true;
					}else{
						flag = false;
					}
				}else{
					flag = false;
				}

			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] == 1) {
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On failure, no setter runs, so previously stored settings stay in place.
			if (WelcomeActivity.this!=null&&result) {
				// Mapping: no methods gives "0", two give "3", a single "mobile" gives "1", any
				// other single method gives "2". Three or more leave regisType as "".
				if (regArray.isEmpty()) {
					regisType = "0";
				}else if (regArray.size()==2) {
					regisType = "3";
				}else if(regArray.size()==1){
					if (regArray.get(0).equals("mobile")) {
						regisType = "1";
					}else{
						regisType = "2";
					}
				}
				pu.setRegistType(regisType);
				
				// "1" if the login methods include "studNum", else "0". An empty list saves "".
				if (!logArray.isEmpty()) {
					if (logArray.contains("studNum")) {
						logInfo = "1";
					}else{
						logInfo = "0";
					}
				}
				pu.setLoginInfo(logInfo);
				// Mapping: none gives "3", two give "0", a single "wx" gives "1", any other single
				// type gives "2". With two entries, the first entry's type decides which one fills
				// the WX keys and which fills the QQ keys. If that type is neither "wx" nor
				// "qzone", no keys are saved. Three or more entries save "".
				if(arrayList.size() == 0){
					oauth_type = "3";	
				}else if (arrayList.size() == 2) {
					oauth_type = "0";
					if (arrayList.get(0).get("type").equals("wx")) {
						pu.setWXID(arrayList.get(0).get("app_andriod_appid"));
						pu.setWXSK(arrayList.get(0).get("app_andriod_secretkey"));
						pu.setQQID(arrayList.get(1).get("app_andriod_appid"));
						pu.setQQSK(arrayList.get(1).get("app_andriod_secretkey"));
					}else if(arrayList.get(0).get("type").equals("qzone")){
						pu.setWXID(arrayList.get(1).get("app_andriod_appid"));
						pu.setWXSK(arrayList.get(1).get("app_andriod_secretkey"));
						pu.setQQID(arrayList.get(0).get("app_andriod_appid"));
						pu.setQQSK(arrayList.get(0).get("app_andriod_secretkey"));
					}
				}else if (arrayList.size() == 1) {
					if(arrayList.get(0).get("type").equals("wx")){
						oauth_type = "1";
						pu.setWXID(arrayList.get(0).get("app_andriod_appid"));
						pu.setWXSK(arrayList.get(0).get("app_andriod_secretkey"));
					}else {
						oauth_type = "2";
						pu.setQQID(arrayList.get(0).get("app_andriod_appid"));
						pu.setQQSK(arrayList.get(0).get("app_andriod_secretkey"));
					}
				}
				pu.setOauthType(oauth_type);
				pu.setShowLogo(login_switch);
				pu.setYunLogin(login_cloud);
				// The login background image is stored only when LOGIN_SWITCH is 1.
				if (login_switch==1) {
					pu.setLoginImg(login_img);
				}
				pu.setAdminMobile(ADMIN_MOBILE);
				pu.setNoAccountHint(TIP_LOGIN_NO_ACCOUNT);
				pu.setErrPwdHint(TIP_LOGIN_ERR_PWD);
				pu.setCreateCourseExoectTip(CREATE_COURSE_EXPECT_TIP);
				pu.setProcessWorkExoectTip(PROCESS_WORK_EXPECT_TIP);
				pu.setLookScoreExoectTip(LOOK_SCORE_EXPECT_TIP);
				pu.setAddWorkTip(ADD_WORK_TIP);
				pu.setAddExamTip(ADD_EXAM_TIP);
				pu.setLoginTip(LOGIN_TIP);
				pu.setCourseClassImportMemberTip(COURSE_CLASS_IMPORT_MEMBER_TIP);
				pu.setTaskActivityPage(TASK_ACTIVITY_PAGE);
				Log.d("Dev", "serviceIntroduction : " + serviceIntroduction);
				pu.setServiceIntroduce(serviceIntroduction);
				pu.setServiceAuth(serviceAuth);
				pu.setServiceJob(serviceJob);
			}
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// goto_app is made visible only when an ad has been shown. A later resume, such as
		// returning from the link screen, therefore goes straight to the main screen.
		if (goto_app.getVisibility()==View.VISIBLE) {
			goMain();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume so page statistics cover the time this screen is in the
		// foreground.
		StatService.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 4 from the link screen (request 1) continues to the main screen. Other
		// results leave this screen showing.
		if (requestCode==1&&resultCode == 4) {
			goMain();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
