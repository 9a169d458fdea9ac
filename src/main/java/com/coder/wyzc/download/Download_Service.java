/*
 * Downloads an HLS video for offline play. onStartCommand picks the storage directories and reads
 * the item's id, resume index and URL from the intent. onHandleIntent then fetches the playlist,
 * saves its first key file and collects the segment URLs into arrayList. It downloads each segment
 * from the resume index onward into a numbered file, posting progress to the handler. After every
 * segment is done, createLocalM3u8File writes a playlist that points at a local HTTP address on
 * port 12345. The main-thread handler updates the notification, the database and
 * SharedPreferences, broadcasts DOWNING, FINSH or FAIL, queues the next download after success,
 * and stops the service.
 */
package com.coder.wyzc.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.coder.wyzc.activity.Download_Manager_Actvity;
import com.coder.wyzc.activity.R;
import com.coder.wyzc.db.DataBaseDao;
import com.coder.kzxt.utils.Constants;
import com.coder.kzxt.utils.Decrypt_Utils;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.utils.PublicUtils;
import com.coder.wyzc.utils.SdcardUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Download state lives in instance fields. The worker thread writes them and the main-thread
 * handler reads them when a message arrives.
 */
public class Download_Service extends IntentService {

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews remoteViews;
	private final int notificationID = 1;
	/**
	 * These are the message codes the worker sends to the handler. handleMessage tests
	 * updateProgress as the literal 1, and createLocalM3u8File sends success as the literal 2.
	 */
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;
	private final int downloadPause = 4;
	/**
	 * Only INIT and PAUSE are used. reset sets INIT on each start command, and pause sets PAUSE
	 * from the receiver.
	 */
	private final static int INIT = 1;
	private final static int PAUSE = 3;
	private int allSize;// ts片段总数
	private int compeleteSize;// 当前ts片段已下载的大小
	/**
	 * Holds a 0-based segment index, so after the last of 10 segments it is 9.
	 */
	private int finshSize;// 已下载完成的ts片段序号
	private String id;
	private String urlTotal;
	private String filename;
	private String url;
	private String downlodUrl;
	/**
	 * Parsed with Integer.parseInt in the segment loop. A null or non-numeric value throws there,
	 * and that is reported as downloadError.
	 */
	private String mapKey;// 上次下载到的ts片段序号
	ArrayList<String> arrayList;
	/**
	 * A running byte total kept under "allurlsize"+id in SharedPreferences. It is read back on
	 * each start so a resumed download keeps adding to it, and it is set to 0 after success.
	 */
	private long allurlsize;
	private final int MoreNet = 4;
	/**
	 * Sent when free space falls below 100 as measured by SdcardUtils.
	 */
	private final int SdCardSpace = 5;
	private PublicUtils publicUtils;
	public String path_key;// 下载的key文件临时存放目录
	public String path_urls;// 下载的ts文件临时存放目录
	public String path_m3u8;// 下载的m3u8文件存放目录
	private SharedPreferences sp;
	private long startTime;
	private long curTime;
	private int Length_url;
	private MyReceiver receiver;
	private int state = INIT;
	private int downloadIngindex;
	private int filesize;
	private int downloadNetworkSpeed = 0;// 下载速度
	private int usedTime = 0;// 使用的时间
	/**
	 * Cleared by every failure path, so createLocalM3u8File only runs when both the playlist and
	 * segment phases completed.
	 */
	private Boolean ism3u8 = true;

	/**
	 * Created during construction on the main thread, so handleMessage runs there rather than on
	 * the IntentService worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (state != PAUSE) {
					// 刷新notification(下载进度百分比)
					if (finshSize > 0) {
						// Example: with allSize 10 and finshSize 4, dd is 40.0 and s is "40.00".
						// Because of the finshSize > 0 guard, segment index 0 never produces an
						// update.
						float dd = finshSize * 100f / allSize;
						DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
						String s = df.format(dd);// 返回的是String类型的
						// 和速度(customView)
						String str = FileUtil.downSpeed(downloadNetworkSpeed);
						remoteViews.setTextViewText(R.id.tv_already_download,
								str + "/s");
						remoteViews.setProgressBar(R.id.ProgressBarDown, 100,
								(int) dd, false);
						mNotification.contentView = remoteViews;
						mNotificationManager.notify(notificationID,
								mNotification);

						// 默认下在全部ts文件时 存入到sp的文件大小
						sp.edit()
								.putLong("allurlsize" + id, allurlsize).commit();
						// 更新进度条 百分比 和文件大小
						DataBaseDao.getInstance(Download_Service.this)
								.updateProgress(id, s, dd, compeleteSize,
										downloadIngindex, filesize);
						if (state == PAUSE) {
							mNotificationManager.cancel(notificationID);
						}

					}

				}

			} else if (msg.what == downloadSuccess) {
				Log.v("tangcy", "hander下载视频完成啦");
				// 下载成功
				remoteViews.setTextViewText(R.id.tv_already_download, "下载完成");
				remoteViews.setProgressBar(R.id.ProgressBarDown, 100, 100,
						false);
				mNotification.contentView = remoteViews;
				mNotificationManager.notify(notificationID, mNotification);
				mNotification.contentView = remoteViews;
				mNotificationManager.cancel(notificationID);
				DataBaseDao
						.getInstance(Download_Service.this)
						.updata_DownloagIng_Finsh(
								id,
								path_m3u8 + "/" + urlTotal + id + ".m3u8",
								allurlsize);
				DataBaseDao.getInstance(Download_Service.this)
						.updata_DownStatus(id, 0);
				sp.edit().putLong("allurlsize" + id, 0).commit();

				Intent intent_finsh = new Intent();
				intent_finsh.setAction("android.intent.action.FINSH");
				intent_finsh.putExtra("id", id);
				sendBroadcast(intent_finsh);

				// 根据当前下载完成的id 在数据库中查询正在下载队列,查询比他id 大 的 第一个视频 启动服务,并发1
				int id_intent = DataBaseDao.getInstance(Download_Service.this)
						.query_Key_Id(id);
				ArrayList<HashMap<String, String>> al_finsh = DataBaseDao
						.getInstance(Download_Service.this)
						.query_Next_DownLoad_Ing("1", String.valueOf(id_intent));
				if (al_finsh.size() >= 1) {
					HashMap<String, String> map = al_finsh.get(0);
					ArrayList<String> values = DataBaseDao
							.getInstance(Download_Service.this)
							.query_contion_size(map.get("id"));

					Intent intent = new Intent(Download_Service.this,
							Download_Service.class);
					intent.putExtra("_id", map.get("id"));
					intent.putExtra("urlTotal", map.get("tid"));
					intent.putExtra("filename", map.get("name"));
					intent.putExtra("url", map.get("url_content"));
					intent.putExtra("picture", map.get("pic"));
					intent.putExtra("foldername", map.get("taskname"));
					// Indices 0 to 2 of query_contion_size are passed as the resume index,
					// downloaded size and speed, in that order.
					intent.putExtra("mapKey", values.get(0));
					intent.putExtra("downloadedSize", values.get(1));
					intent.putExtra("downloadSpeed", values.get(2));
					startService(intent);
				}
				// 关闭当前服务
				stopSelf();
			} else if (msg.what == downloadError) {
				Log.v("tangcy", "hander下载失败");
				// Failure path: the status is reset to 0 so the item shows as not downloading, and
				// listeners get FAIL with the id.
				mNotificationManager.cancel(notificationID);
				// 更新数据库 为"未继续"状态
				DataBaseDao.getInstance(Download_Service.this)
						.updata_DownStatus(id, 0);
				Intent intent_fail = new Intent();
				intent_fail.setAction("android.intent.action.FAIL");
				intent_fail.putExtra("id", id);
				sendBroadcast(intent_fail);
				// 关闭当前服务 停止 线程
				stopSelf();
			} else if (msg.what == downloadPause) {
				// 处于暂停状态下,停止服务 停止线程
				stopSelf();
			} else if (msg.what == MoreNet) {
			} else if (msg.what == SdCardSpace) {
				// Out-of-space path: a FAIL broadcast and a toast are sent, but the database
				// status is left unchanged here.
				mNotificationManager.cancel(notificationID);
				Intent intent_fail = new Intent();
				intent_fail.setAction("android.intent.action.FAIL");
				intent_fail.putExtra("id", id);
				sendBroadcast(intent_fail);
				Toast.makeText(getApplicationContext(), "sd卡空间不足",
						Toast.LENGTH_LONG).show();
				// 关闭当前服务 停止 线程
				stopSelf();
			}
		};
	};

	/**
	 * The PAUSE receiver registered here is unregistered in onDestroy, so the registration lasts
	 * exactly as long as the service.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("tangcy", "create_service");
		publicUtils = new PublicUtils(this);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		arrayList = new ArrayList<String>();
		sp = getSharedPreferences(Constants.share_pre_name, Context.MODE_PRIVATE);

		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PAUSE");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * Runs on the main thread for each start request, before the intent reaches onHandleIntent.
	 * Every call overwrites the shared fields the worker reads, and reset clears any earlier
	 * pause.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		reset();
		// Flag 0 uses primary external storage and flag 1 uses the second card. With flag 1, the
		// app-specific Android/data path is used when Constants.API_LEVEL_19 is set. Any other
		// flag value leaves the three paths as they were.
		if (publicUtils.getSelectFlag() == 0) {
			// 内存设置
			path_key = Environment.getExternalStorageDirectory().getPath()
					+ "/woying_downs"
					+ "/wongying_key";
			path_urls = Environment.getExternalStorageDirectory().getPath()
					+ "/woying_downs"
					+ "/wongying_urls";
			path_m3u8 = Environment.getExternalStorageDirectory().getPath()
					+ "/woying_downs"
					+ "/wongying_m3u8";
		} else if (publicUtils.getSelectFlag() == 1) {
			// sd卡设置
			if (Constants.API_LEVEL_19) {
				String sd_one = publicUtils.getSecondSdcard();
				path_key = sd_one
						+ "/Android/data/com.coder.wyzc.activity" + "/woying_downs_two"
						+ "/wongying_key_two";
				path_urls = sd_one
						+ "/Android/data/com.coder.wyzc.activity" + "/woying_downs_two"
						+ "/wongying_urls_two";
				path_m3u8 = sd_one
						+ "/Android/data/com.coder.wyzc.activity" + "/woying_downs_two"
						+ "/wongying_m3u8_two";
			} else {
				String sd_one = publicUtils.getSecondSdcard();
				path_key = sd_one
						+ "/woying_downs_two" + "/wongying_key_two";
				path_urls = sd_one
						+ "/woying_downs_two" + "/wongying_urls_two";
				path_m3u8 = sd_one
						+ "/woying_downs_two" + "/wongying_m3u8_two";
			}
		}

		id = intent.getStringExtra("_id");
		Log.v("tangcy", "开始下载视频" + id);
		// 更新数据库 为"下载中"状态
		DataBaseDao.getInstance(this).updata_DownStatus(
				id, 1);

		// Restores the byte total saved by an earlier run of this id, or 0 if there was none.
		allurlsize = sp
				.getLong("allurlsize" + id, 0);
		Log.v("tangcy", "已经下载视频的总大小：" + allurlsize);
		urlTotal = intent.getStringExtra("urlTotal");
		filename = intent.getStringExtra("filename");
		url = intent.getStringExtra("url");
		mapKey = intent.getStringExtra("mapKey");
		Log.v("tangcy", "下载的视频地址" + url);
		// A URL that is not already a playlist is converted into an encrypted m3u8 URL by
		// PublicUtils.
		if (url.contains(".m3u8")) {
			downlodUrl = url;
		} else {
			downlodUrl = PublicUtils.createEncryptM3u8Url(url);
		}
		Log.v("tangcy", "++上次下载到第" + mapKey + "视频");
		return super.onStartCommand(intent, START_NOT_STICKY,
				startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		super.setIntentRedelivery(enabled);
	}

	/**
	 * Runs on the IntentService worker thread in two phases. First it parses the playlist and
	 * fetches the key, then it downloads the segments, and finally it writes the local playlist.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v("tangcy", "调用了onHandleIntent");
		setUpNotification();
		// 根据传递过来的url 请求m3u8文件
		// 得到的arrayList 是只有http网络请求地址
		ism3u8 = true;
		try {
			URL url = new URL(downlodUrl);
			HttpURLConnection hConnection = (HttpURLConnection) url
					.openConnection();
			// "identity" asks the server for uncompressed bodies, so getContentLength reflects the
			// bytes that are actually read.
			hConnection.setRequestProperty("Accept-Encoding", "identity");
			// The server receives a "key" header that is the MD5 of a fixed prefix followed by the
			// request URL.
			hConnection.setRequestProperty("key", Decrypt_Utils.md5("REQUEST_SIGN_SALT_PLACEHOLDER"
					+ downlodUrl));
			hConnection.setRequestMethod("GET");
			hConnection.connect();
			int Length = hConnection.getContentLength();
			Log.v("tangcy", "m3u8文件大小" + Length);
			InputStream is = hConnection.getInputStream();

			BufferedReader bReader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			String line;
			int i_key = 0;
			while ((line = bReader.readLine()) != null) {

				// Lines starting with # are tags and are never stored. Only the first tag
				// containing URI triggers a key download. Every non-empty non-tag line is treated
				// as a segment URL.
				if (line.startsWith("#")) {
					if (line.contains("URI")) {

						if (i_key == 0) {
							i_key = i_key + 1;
							String keyUrl = line.substring(line.lastIndexOf("http:"),
									line.length() - 1);
							if (keyUrl != null) {
								// 请求key网络
								URL url_key = new URL(keyUrl);
								HttpURLConnection hConnection_key = (HttpURLConnection) url_key
										.openConnection();
								hConnection_key.setRequestProperty(
										"Accept-Encoding", "identity");
								hConnection_key.setRequestMethod("GET");
								hConnection_key.connect();
								int Length_key = hConnection_key
										.getContentLength();
								Log.v("tangcy", "key文件大小:" + Length_key);

								InputStream is_key = hConnection_key
										.getInputStream();
								File path_key_file = new File(path_key);
								if (!path_key_file.exists()) {
									path_key_file.mkdirs();
								}
								File downloadFile_key = new File(path_key
										+ "//" + urlTotal + id + "key");
								if (downloadFile_key.exists()) {
									downloadFile_key.delete();
								}
								byte buf_key[] = new byte[1024];
								int len_key;
								OutputStream os_key = new FileOutputStream(
										downloadFile_key);
								while ((len_key = is_key.read(buf_key)) != -1) {
									os_key.write(buf_key, 0, len_key);
								}
								os_key.close();
								is_key.close();
								hConnection_key.disconnect();
								Log.v("tangcy", "创建key成功");
							}
						}
						continue;
					} else {
						continue;
					}
				}

				if (line.length() > 0) {
					arrayList.add(line);
				}

			}
			hConnection.disconnect();
		} catch (Exception e) {
			// After a playlist or key failure, execution still continues into the segment phase
			// with whatever arrayList holds. ism3u8 is false, so no local playlist is written.
			Log.v("tangcy", "下载key文件失败");
			ism3u8 = false;
			handler.sendEmptyMessage(downloadError);
			e.printStackTrace();
		}

		try {
			// 根据m3u8文件中的 http地址 下载视频
			allSize = arrayList.size();
			Log.v("tangcy", "视频数为" + allSize);
			for (int i = 0; i < arrayList.size(); i++) {
				compeleteSize = 0;
				// 请求ts文件,这里根据传递过来的mapKey 得到上次下载到第几个，接着继续下载
				if (i >= Integer.parseInt(mapKey)) {
					String url = arrayList.get(i);
					URL urls = new URL(url);
					HttpURLConnection hConnection_url = (HttpURLConnection) urls
							.openConnection();
					hConnection_url.setRequestProperty("Accept-Encoding",
							"identity");
					hConnection_url.setRequestMethod("GET");
					hConnection_url.connect();
					Length_url = hConnection_url.getContentLength();
					// 更新数据库 数据库ID 下载到的地址,为了刷新数据库中该视频进度条和状态
					downloadIngindex = i;
					// Only segments after the resume index add their length, so the segment at
					// index mapKey is not counted again on a resume.
					if (i > Integer.parseInt(mapKey)) {
						allurlsize = allurlsize + Length_url;
					}

					filesize = Length_url;

					// 空间判断
					if (SdcardUtils.getSDFreeSize(Environment
							.getExternalStorageDirectory().getPath()) < 100) {
						ism3u8 = false;
						handler.sendEmptyMessage(SdCardSpace);
						break;
					} else if (publicUtils.getSelectFlag() == 1
							&& SdcardUtils.getSDFreeSize(publicUtils
									.getSecondSdcard()) < 100) {
						ism3u8 = false;
						handler.sendEmptyMessage(SdCardSpace);
						break;
					}

					// path_urls is joined to urlTotal+id with no separator. createLocalM3u8File
					// builds the same name in url2, so the two must change together.
					File path_urls_file = new File(path_urls + urlTotal + id);
					if (!path_urls_file.exists())
						path_urls_file.mkdirs();
					// Each segment is stored under its playlist index, and any partial file from
					// an earlier attempt is replaced.
					File downloadFile_urls = new File(path_urls + urlTotal + id
							+ "//" + i);
					if (downloadFile_urls.exists()) {
						downloadFile_urls.delete();
					}

					// 重新打开一个网络请求读取ts文件内容
					HttpURLConnection conn = (HttpURLConnection) urls
							.openConnection();
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.setRequestMethod("GET");
					conn.connect();

					InputStream is_ruls = conn.getInputStream();
					byte buf_urls[] = new byte[1024];
					int len_url;
					OutputStream os_urls = new FileOutputStream(
							downloadFile_urls);

					startTime = System.currentTimeMillis();
					while ((len_url = is_ruls.read(buf_urls)) != -1) {
						os_urls.write(buf_urls, 0, len_url);
						compeleteSize += len_url;

						// The pause flag is checked after every 1024-byte write. Returning here
						// skips the local playlist, and a later start re-downloads this segment
						// from scratch.
						if (state == PAUSE) {
							handler.sendEmptyMessage(downloadPause);
							Log.v("tangcy", "下载暂停不在走下载循环");
							return;
						}

					}
					if (is_ruls != null) {
						is_ruls.close();
					}
					if (os_urls != null) {
						os_urls.close();
					}
					conn.disconnect();

					// Marks segment i as done; the handler reads it for the progress percentage.
					finshSize = i;
					// 刷新系统状态栏的进度和速度,并保存进度到数据库
					handler.sendEmptyMessage(updateProgress);

					// 发广播刷新activity列表界面 进度条
					Intent intent_broad = new Intent();
					intent_broad.setAction("android.intent.action.DOWNING");
					if (finshSize > 0) {

						curTime = System.currentTimeMillis();

						// Time is measured in whole seconds and raised to at least 1. Example:
						// 2,097,152 bytes in 4 seconds gives 2,097,152 / 4 / 1024 = 512.
						usedTime = (int) ((curTime - startTime) / 1000);
						if (usedTime == 0)
							usedTime = 1;
						downloadNetworkSpeed = (compeleteSize / usedTime / 1024);

						float dd = finshSize * 100f / allSize;
						DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
						String s = df.format(dd);// 返回的是String类型的
						intent_broad.putExtra("progress", dd);
						// 百分比的进度条
						intent_broad.putExtra("baifenbi", s);
						intent_broad.putExtra("id", id);
						sendBroadcast(intent_broad);
					}

					// 每一次 for循环都关闭一次网络连接
					hConnection_url.disconnect();
				}
			}
		} catch (Exception e) {
			ism3u8 = false;
			handler.sendEmptyMessage(downloadError);
			e.printStackTrace();
		}

		// Only reached when neither phase recorded a failure.
		if (ism3u8) {
			createLocalM3u8File(downlodUrl);
		}
	}

	/**
	 * 返回时是否已成功创建m3u8文件.
	 * 
	 * @param url m3u8文件地址
	 * @return
	 */
	private boolean createLocalM3u8File(String url) {
		InputStream is = null;
		OutputStream os = null;
		InputStreamReader isr = null;
		OutputStreamWriter readerOuputStream = null;
		BufferedReader br = null;
		BufferedWriter bw = null;

		try {
			URL urls = new URL(url);
			is = urls.openStream();
			isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr);

			// localfile
			File path_urls_file = new File(path_m3u8);
			if (!path_urls_file.exists()) {
				path_urls_file.mkdirs();
			}
			File downloadFile_key = new File(path_m3u8 + "//" + urlTotal + id
					+ ".m3u8");
			if (downloadFile_key.exists()) {
				downloadFile_key.delete();
			}
			os = new FileOutputStream(downloadFile_key);
			readerOuputStream = new OutputStreamWriter(os, "UTF-8");
			bw = new BufferedWriter(readerOuputStream);

			StringBuffer sb = new StringBuffer();
			String info = "";
			// The header always declares AES-128 with the locally saved key, a target duration of
			// 30 and version 2. The original header lines are not copied.
			String head = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=http://127.0.0.1:12345"
					+ path_key
					+ "/"
					+ urlTotal
					+ id
					+ "key"
					+ "\n#EXT-X-TARGETDURATION:30\n#EXT-X-VERSION:2\n";
			String lenth = "#EXTINF:";
			String url2 = "http://127.0.0.1:12345" + path_urls + urlTotal + id
					+ "/";
			String url3 = "#EXT-X-DISCONTINUITY";
			String url4 = "#EXT-X-ENDLIST";
			Log.v("tangcy", "开始写入m3u8文件");
			bw.write(head);
			int i = 0;
			while ((info = br.readLine()) != null) {
				// Each EXTINF tag is rebuilt from the text after its first colon, keeping the
				// duration and title.
				if (info.startsWith(lenth)) {
					String newStr = info.substring(info.indexOf(":") + 1);
					sb.append(lenth).append(newStr).append("\n");
				}
				if (info.contains(url3)) {
					sb.append(url3).append("\n");
				}
				if (info.startsWith("http://")) {
					sb.append(url2).append(i).append("\n");
					i++;
				}
			}
			bw.write(sb.toString());
			bw.write(url4);
			Log.v("tangcy", "下载全部完成");
			// 2 is downloadSuccess, so the handler records completion and starts the next queued
			// item.
			handler.sendEmptyMessage(2);
			return true;
		} catch (Exception e) {
			Log.v("tangcy", "请求m3u8文件失败");
			handler.sendEmptyMessage(downloadError);
			e.printStackTrace();
		} finally {
			// Writers are closed before their streams, so the buffered playlist text is flushed to
			// the file.
			try {
				if (bw != null)
					bw.close();
				if (readerOuputStream != null)
					readerOuputStream.close();
				if (os != null)
					os.close();
				if (br != null)
					br.close();
				if (isr != null)
					isr.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Builds an ongoing notification with the custom download_notify layout. Tapping it opens the
	 * download manager activity. The handler later updates the same notificationID.
	 */
	private void setUpNotification() {
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.tickerText = "正在下载...";
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.download_notify);

		remoteViews.setTextViewText(R.id.iv_notify_name, filename);
		remoteViews.setTextViewText(R.id.tv_already_download, "资源链接中...");
		remoteViews.setProgressBar(R.id.ProgressBarDown, 100, 0, false);

		mNotification.contentView = remoteViews;
		Intent i = new Intent(this, Download_Manager_Actvity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(notificationID, mNotification);

	}

	/**
	 * Listens for PAUSE without reading any extra, so it pauses whatever download this service is
	 * running.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PAUSE")) {
				Log.v("tangcy", "接受广播暂停下载");
				mNotificationManager.cancel(notificationID);

				// 暂停线程
				stopSelf();
				// Setting PAUSE lets the worker's read loop see the flag on its next buffer and
				// return.
				pause();

			}

		}

	}

	public void pause() {
		state = PAUSE;
	}

	public void reset() {
		state = INIT;
	}

	public Download_Service() {
		// Names the worker thread that IntentService creates for onHandleIntent.
		super("ServiceDownloader");
	}

	@Override
	public void onDestroy() {
		Log.v("tangcy", "destroy_service");
		// Matches the registration made in onCreate.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

}
