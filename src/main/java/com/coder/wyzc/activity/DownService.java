/*
 * Downloads an encrypted HLS video in the background for offline play. onHandleIntent reads the
 * video fields from the intent, fetches the playlist once to save the first key file and collect
 * segment addresses, then downloads each segment into a folder for that name. The worker thread
 * shares finshSize and zongSize with the main-thread handler, which updates the notification,
 * stores progress in SharedPreferences and marks the woying_down row finished (2) or failed (3).
 * After the segment loop, createLocalM3u8File fetches the playlist again and writes a local copy
 * whose key and segment addresses use a loopback HTTP prefix. setUpNotification must run before
 * any updateProgress or downloadSuccess message, since those branches use remoteViews and
 * mNotification.
 */
package com.coder.wyzc.activity;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.coder.wyzc.db.DataBaseHelper;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.PublicUtils;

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

//下载视频的Service
public class DownService extends IntentService {

	private URL url;
	// 通知栏部分
	private NotificationManager mNotificationManager;
	/**
	 * Built once in setUpNotification and reused by the handler for every later update of
	 * notification ID 1.
	 */
	private Notification mNotification;
	private final int notificationID = 1;
	/**
	 * Message codes sent from the worker thread to the handler; they share numeric values with
	 * notificationID but are only compared against msg.what.
	 */
	private final int updateProgress = 1;
	private final int downloadSuccess = 2;
	private final int downloadError = 3;
	private RemoteViews remoteViews;
	// 上一层传来的视频信息
	// 名字
	private String name;
	// 图片地址
	private String picUrl;
	// 排序
	private String sort;
	private String number;
	private String id;
	private String tid;
	// 片名
	private String chapterName;
	// 存储体部分
	private static final String path_key = Environment
			.getExternalStorageDirectory().getPath() + "/woying_downs"
			+ "/wongying_key";
	/**
	 * The name is appended with no separator, so for name "abc" segment 0 lands in
	 * ".../wongying_urlsabc/0".
	 */
	private static final String path_urls = Environment
			.getExternalStorageDirectory().getPath() + "/woying_downs"
			+ "/wongying_urls";
	private static final String path_m3u8 = Environment
			.getExternalStorageDirectory().getPath() + "/woying_downs"
			+ "/wongying_m3u8";
	// m3u8地址
	private String playUrl;
	/**
	 * Playlist address derived from playUrl; it is fetched twice, once for parsing and once by
	 * createLocalM3u8File.
	 */
	private String newVideoUrl;
	/**
	 * zongSize is the segment count. finshSize is the zero-based index of the last finished
	 * segment, so after the first segment it is 0 and no progress is shown; with 4 segments it
	 * ends at 3, giving 75.00%.
	 */
	private int zongSize;
	private int finshSize;
	/**
	 * Segment addresses in playlist order; each index becomes the local file name of that segment.
	 */
	ArrayList<String> arrayList;
	private PublicUtils publicUtils;
	private SharedPreferences sp;

	public DownService() {
		super("ServiceDownloader");
	}

	@Override
	public void onCreate() {
		Log.v("tangcy", "create_service");
		publicUtils = new PublicUtils(this);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		arrayList = new ArrayList<String>();
		sp = this.getSharedPreferences(Constants.share_pre_name, 0);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("tangcy", "start_service");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v("tangcy", "开始下载");
		name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		sort = intent.getStringExtra("sort");
		chapterName = intent.getStringExtra("chapterName");
		picUrl = intent.getStringExtra("picUrl");
		playUrl = intent.getStringExtra("playUrl");
		tid = intent.getStringExtra("tid");
		newVideoUrl = PublicUtils.createEncryptM3u8Url(playUrl);
		// The list is an instance field reused across intents, so clearing it keeps a previous
		// video's segments out of this download.
		arrayList.clear();
		try {
			// 解析m3u8：下载key文件，收集分段地址
			HttpURLConnection connection = (HttpURLConnection) new URL(
					newVideoUrl).openConnection();
			int len = connection.getContentLength();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			String line = null;
			int i = 0;
			int i_key = 0;
			while ((line = br.readLine()) != null) {
				i++;
				if (line.startsWith("#")) {
					if (line.contains("URI")) {
						// 下载key文件
						if (i_key == 0) {
							i_key = i_key + 1;
							int len_start = line.lastIndexOf("http:");
							int len_end = line.length() - 1;
							String newline = line.substring(len_start, len_end);
							if (newline != null) {
								HttpURLConnection conn = (HttpURLConnection) new URL(
										newline).openConnection();
								int fileLen = conn.getContentLength();
								InputStream is_key = conn.getInputStream();
								// 确保目录存在
								File path_key_file = new File(path_key);
								if (!path_key_file.exists()) {
									path_key_file.mkdirs();
								}
								// The key file is named name plus "key". checkPath throws if the
								// name resolves outside path_key, for example through "..", which
								// sends control to the error branch.
								File downloadFile_key = new File(path_key
										+ "//" + name + "key");
								checkPath(downloadFile_key,
										path_key_file.getCanonicalPath()
												+ File.separator);
								// Deleting an earlier file makes a repeated download replace the
								// key instead of appending to it.
								if (downloadFile_key.exists()) {
									downloadFile_key.delete();
								}
								byte[] bs_key = new byte[1024];
								int len_key;
								OutputStream os_key = new FileOutputStream(
										downloadFile_key);
								while ((len_key = is_key.read(bs_key)) != -1) {
									os_key.write(bs_key, 0, len_key);
								}
								os_key.close();
								is_key.close();
								Log.v("tangcy", "创建key成功");
							}
						}

					}
				} else {
					// 收集分段地址
					if (line.length() > 0) {
						arrayList.add(line);
					}
				}
			}

		} catch (Exception e) {
			// Any failure while parsing stops the job before the notification exists and records
			// status 3.
			Log.v("tangcy", "下载key文件失败");
			// 告知主线程下载失败
			handler.sendEmptyMessage(downloadError);
			return;
		}
		setUpNotification();
		try {
			// 下载各分段文件
			zongSize = arrayList.size();
			Log.v("tangcy", "视频数为" + zongSize);
			for (int i = 0; i < arrayList.size(); i++) {
				Log.v("tangcy", "下载中");
				String video_url = arrayList.get(i);
				HttpURLConnection urlConn_ruls = (HttpURLConnection) new URL(
						video_url).openConnection();
				InputStream is_ruls = urlConn_ruls.getInputStream();
				// 确保目录存在
				File path_urls_file = new File(path_urls + name);
				// The prefix here has no trailing separator because the folder name is path_urls
				// with name glued on.
				checkPath(path_urls_file, new File(path_urls).getCanonicalPath());
				if (!path_urls_file.exists()) {
					path_urls_file.mkdirs();
				}
				// The file name is the list index, for example the third segment becomes file 2,
				// matching the counter n in createLocalM3u8File.
				File downloadFile_urls = new File(path_urls + name + "//" + i);
				checkPath(downloadFile_urls, path_urls_file.getCanonicalPath()
						+ File.separator);
				if (downloadFile_urls.exists()) {
					downloadFile_urls.delete();
				}
				byte[] bs_urls = new byte[1024];
				int len_url;
				OutputStream os_urls = new FileOutputStream(downloadFile_urls);
				// 下载方法
				while ((len_url = is_ruls.read(bs_urls)) != -1) {
					os_urls.write(bs_urls, 0, len_url);
				}
				os_urls.close();
				is_ruls.close();
				finshSize = i;
				Log.v("tangcy", "已经下载完第" + i + "个视频" + "--" + finshSize);
				//更新Notification
				handler.sendEmptyMessage(updateProgress);
				//发送更新广播
				Intent intent_broad = new Intent();
				intent_broad.setAction(publicUtils.DOWNING);
				// No broadcast is sent for the first segment, because finshSize is still 0.
				if (finshSize > 0) {
					// For 3 of 4 segments: 3 × 100 / 4 = 75.0, formatted as "75.00"; the float and
					// the string are both sent, keyed by the row id.
					float baifenbi = finshSize * 100.0f / zongSize;
					DecimalFormat df = new DecimalFormat("0.00");
					String baifenbi_s = df.format(baifenbi);
					intent_broad.putExtra("progress", baifenbi);
					intent_broad.putExtra("baifenbi", baifenbi_s);
					intent_broad.putExtra("id", id);
					this.sendBroadcast(intent_broad);
				}
			}
			// 告知主线程下载完成
			handler.sendEmptyMessage(downloadSuccess);
		} catch (Exception e) {
			// A failure on any segment ends the loop, leaves the earlier files on disk and records
			// status 3.
			Log.v("tangcy", "下载视频文件失败");
			// 告知主线程下载失败
			handler.sendEmptyMessage(downloadError);
			e.printStackTrace();
		}
		// 下载完成之后再创建本地m3u8文件
		createLocalM3u8File(newVideoUrl);
	}

	private boolean createLocalM3u8File(String url) {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		try {
			URL url_key = new URL(url);
			is = url_key.openStream();
			isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr);
			String line = null;
			// 确保目录存在
			File path_urls_file = new File(path_m3u8);
			if (!path_urls_file.exists()) {
				path_urls_file.mkdirs();
			}
			File downloadFile_key = new File(path_m3u8 + "//" + name + ".m3u8");
			checkPath(downloadFile_key, path_urls_file.getCanonicalPath()
					+ File.separator);
			if (downloadFile_key.exists()) {
				downloadFile_key.delete();
			}
			fos = new FileOutputStream(downloadFile_key);
			// 构建写入流
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw);
			// 创建m3u8的其他字符串值
			StringBuffer sb = new StringBuffer();
			// The key URI points to the file saved in onHandleIntent (path_key/name + "key");
			// target duration 30 and version 2 are fixed whatever the source says.
			String beginHead = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128," + "URI="
					+ "http://127.0.0.1:12345" + path_key + "/" + name
					+ "key\n#EXT-X-TARGETDURATION:30\n#EXT-X-VERSION:2\n";
			String lenth = "#EXTINF:";
			// 本地分段文件的访问地址前缀
			String url_n = "http://127.0.0.1:12345" + path_urls + name
					+ "/";
			String cuojian = "#EXT-X-DISCONTINUITY";
			String end = "#EXT-X-ENDLIST";
			int n = 0;
			Log.v("tangcy", "开始写入m3u8文件");
			// 加入开头
			bw.write(beginHead);
			// The three checks are independent, so a single line may add more than one entry.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#EXTINF:")) {
					// 截取时间秒数
					int time_len = line.indexOf(":");
					// Keeps everything after the first colon, so "#EXTINF:10.0," contributes
					// "10.0,".
					String time = line.substring(time_len + 1);
					sb.append(lenth).append(time).append("\n");
				}
				if (line.contains(cuojian)) {
					// 加入错间
					sb.append(cuojian).append("\n");
				}
				if (line.startsWith("http://")) {
					// 拼接url
					sb.append(url_n).append(n).append("\n");
					n++;
				}
			}
			// 最后写入string
			bw.write(sb.toString());
			// 加入结尾
			bw.write(end);
			Log.v("tangcy", "下载全部完成");
			return true;
		} catch (Exception e) {
			Log.v("tangcy", "下载m3u8文件失败");
			e.printStackTrace();
		} finally {
			// 关闭所有I/O流
			try {
				if (bw != null) bw.close();
				if (osw != null) osw.close();
				if (fos != null) fos.close();
				if (br != null) br.close();
				if (isr != null) isr.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * getCanonicalPath resolves ".." and symbolic links before the string prefix test. Callers
	 * append a separator when the file must sit inside the directory itself.
	 */
	private static void checkPath(File file, String prefix) throws IOException {
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid path: " + file.getPath());
		}
	}

	/**
	 * The ongoing flag keeps the notification in place until the success branch switches it to
	 * auto-cancel. The custom view starts at 0% with a progress bar of maximum 100, and tapping it
	 * opens DownActivity.
	 */
	private void setUpNotification() {
		// 设置状态栏中的小图标
		mNotification = new Notification();
		mNotification.icon = R.drawable.woying_log;
		// 设置状态栏显示的信息
		mNotification.tickerText = "正在下载。。。";
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		remoteViews = new RemoteViews(getPackageName(), R.layout.download_notify);
		remoteViews.setTextViewText(R.id.iv_notify_name, name);
		remoteViews.setTextViewText(R.id.tv_already_download, "0%");
		remoteViews.setProgressBar(R.id.ProgressBarDown, 100, 0, false);
		mNotification.contentView = remoteViews;
		// 当我们点击通知时显示的内容
		Intent completingIntent = new Intent(this,DownActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				completingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(notificationID, mNotification);
	}
	
 	@Override
	public void onDestroy() {
		Log.v("tangcy", "destroy_service");
		super.onDestroy();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == updateProgress) {
				if (finshSize > 0) {
					float baifenbi = finshSize * 100.0f / zongSize;
					DecimalFormat df = new DecimalFormat("0.00");
					String baifenbi_s = df.format(baifenbi);
					remoteViews.setTextViewText(R.id.tv_already_download, "已下载" + baifenbi_s
	                        + "%");
	                remoteViews.setProgressBar(R.id.ProgressBarDown, 100, (int) baifenbi,
	                        false);
	                mNotification.contentView = remoteViews;
					mNotificationManager.notify(notificationID, mNotification);
					// 保存下载进度
					sp.edit().putString("down_progress" + id,baifenbi_s).commit();
					sp.edit().putFloat("down_size" + id, baifenbi).commit();
				}
			} else if (msg.what == downloadSuccess) {
				Log.v("tangcy", "下载视频完成啦");
				//更新Notification
				remoteViews.setTextViewText(R.id.tv_already_download, "下载完成");
                remoteViews.setProgressBar(R.id.ProgressBarDown, 100, 100,
                        false);
                mNotification.contentView = remoteViews;
				mNotificationManager.notify(notificationID, mNotification);
				// The notification is posted a second time with default sound, vibration and
				// lights, and with auto-cancel replacing the ongoing flag so the user can dismiss
				// it.
				mNotification.defaults = Notification.DEFAULT_ALL;
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.contentView = remoteViews;
                mNotificationManager.notify(notificationID, mNotification);
				Log.v("tangcy", "下载完成更新的id是" + id);
				// Marks the row with status 2 and points down_url at the local m3u8 file written
				// by createLocalM3u8File.
				DataBaseHelper dataBaseHelper = new DataBaseHelper(DownService.this);
				SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("filename", name);
				// m3u8地址
				values.put("down_url", path_m3u8 + "/" + name + ".m3u8");
				values.put("picture_url", picUrl);
				values.put("finish", 2);
				db.update("woying_down", values, "id=?", new String[] { id });
				db.close();
			} else if (msg.what == downloadError) {
				Log.v("tangcy", "下载视频失败啦");
				DataBaseHelper dataBaseHelper = new DataBaseHelper(DownService.this);
				SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("filename", name);
				// On failure, down_url is set back to the remote playUrl and the status is 3.
				values.put("down_url", playUrl);
				values.put("picture_url", picUrl);
				values.put("finish", 3);
				db.update("woying_down", values, "id=?", new String[] { id });
				db.close();
			}
		}
	};
}
