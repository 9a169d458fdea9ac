/*
 * Downloads a playlist and all its segments on a background thread into
 * SDPATH/offlinedata/<decoded folder name>, reporting progress through DownloadDao, broadcasts and
 * a status-bar notification. run either fetches the remote playlist with downloadM3u8, which also
 * saves the first key and writes a rewritten local playlist, or resumes from the URLs listed in
 * tempurls.txt. downloadFile saves each segment under its index, and between segments run checks
 * DownloadService.flagMap and delMap to stop. On failure the position goes to the DAO and the
 * remaining URLs to tempurls.txt, so a later run can resume.
 */
package com.coder.wyzc.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.coder.wyzc.activity.DownloadManagerActivity;
import com.coder.wyzc.activity.R;
import com.coder.kzxt.utils.Constants;
import com.coder.wyzc.utils.FileUtil;
import com.coder.wyzc.utils.PublicUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 功能: 负责完成下载的主要线程，并维护和更新下载进度条
 */
public class DownloadTask extends Thread {

	private Notification mNotification;
	/**
	 * Notification id for every notify and cancel made by this task.
	 */
	private int startId;
	private NotificationManager mNm;
	/**
	 * Bytes of fully finished segments; restored from info on resume and written back by
	 * showDownloadProgress.
	 */
	public double mDownloadedSize;
	private Exception mThreadException;
	private DownloadInfo info;
	private Context mContext; // 上下文
	private int mDownloadedCount; // 下载成功的数量
	private int mUrlCount; // 需要下载的URL个数
	private long mDownloadProgressUpdated; // 此变量用于更新下载进度时间
	private int downloadSpeed;
	private int downloadSpeedFlag;
	private DownloadDao downloadDao;
	private DownloadObserver observerTask;
	private String folderPath; // 下载后文件夹的路径
	/**
	 * On a fresh run every segment URL; on resume only those left in tempurls.txt, so positions in
	 * it are relative to the resume point.
	 */
	private List<String> totalUrls; // 所有下载的地址
	private PublicUtils utils;
	/**
	 * Null until createKey opens the key URL; the resume path never sets it.
	 */
	private String keyAddress; //key文件的本地地址
	
	private boolean flag = false;

	public DownloadTask(Context mContext, DownloadInfo info, int startId) {
		this.mContext = mContext;
		this.info = info;
		this.startId = startId;
		mNm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadDao = new DownloadDaoImpl(mContext);
		// The context passed in must also implement DownloadObserver, or this cast throws
		// ClassCastException.
		observerTask = (DownloadObserver) mContext;
		utils = new PublicUtils(mContext);
	}

	@Override
	public void run() {
		// Nothing runs unless the DAO already holds a record for this download; the thread then
		// just ends.
		boolean exist = downloadDao.isCheckExist(info);
		if (exist) {
			System.out.println("网址的总长度："+info.getUrlTotal());
			// tempurls.txt exists only after a failed or paused run wrote it, so its presence
			// selects the resume path.
			boolean exist1 = FileUtil.isExistFolder(Constants.SDPATH+ "/offlinedata/" + decodedFolderName() + "/tempurls.txt");
			if (exist1) {
				System.out.println("续传开始！");
				try {
					folderPath = Constants.SDPATH+ "/offlinedata/" + decodedFolderName();
					totalUrls = readLocalUrls(folderPath + "/tempurls.txt");
					mUrlCount = info.getUrlTotal();
					// The saved position is both the next segment file's name and the count
					// already done. Example: 20 segments failing at index 7 store 7 and leave 13
					// URLs in tempurls.txt; here startpos is 7, so those 13 are saved as files 7
					// to 19 and the percent counts on from 7/20.
					int startpos = info.getDownloadPos();
					mDownloadedSize = info.getCurrentLength();
					mDownloadedCount = startpos;
					System.out.println(totalUrls.size()+","+mUrlCount+","+startpos+","+mDownloadedSize);
					for (String url : totalUrls) {
						// Checked before each segment: a flagMap value of 2 stops with the resume
						// data as last written, a delMap value of 5 stops without writing
						// anything.
						if (DownloadService.flagMap.get(info.getMapKey())==2) {
							mNm.cancel(startId);
							System.out.println("线程中断：" + startpos);
							return;
						}else if (DownloadService.delMap.get(info.getMapKey())==5) {
							mNm.cancel(startId);
							return;
						}
						
						// Post-increment: urlTempPos is this segment's index while startpos moves
						// on to the next.
						int urlTempPos = startpos++;
						try {
							downloadFile(urlTempPos, url);
							showDownloadProgress();
						} catch (Exception e) {
							e.printStackTrace();
							mThreadException = e;
							System.out.println("超时问题：" + e.getMessage());
							downloadError(); // 失败时操作
							// Stores the failing index, then rewrites tempurls.txt starting at the
							// field urlPos, the count of segments finished in this run, so the
							// failing segment becomes its first line.
							downloadDao.updateDownload2(info.getDownloadUrl(),urlTempPos, mUrlCount);
							List<String> unFinishedUrls = unFinishedUrls(totalUrls, urlPos);
							writeUnFinishedUrls(unFinishedUrls,folderPath);
							return;
						}
					}
					finishDownload();
				} catch (Exception e1) {
					e1.printStackTrace();
					downloadError(); // 失败时操作
				}
			} else {
				try {
					// downloadM3u8 sets folderPath through createLocalM3u8File, and downloadFile
					// writes into folderPath, so this call must come before the loop.
					totalUrls = downloadM3u8(info.getDownloadUrl());
					mUrlCount = totalUrls.size(); // 网址的总长度
					int urlPos = 0; // 断点
					int urlTempPos = 0; // 临时
					System.out.println("download run...");
					// A first update at 0% marks the record active before any segment arrives.
					showDownloadProgress();
					for (String url : totalUrls) {
						if (DownloadService.flagMap.get(info.getMapKey())==2) {
							mNm.cancel(startId);
							System.out.println("线程中断：" + urlPos);
							return;
						}else if (DownloadService.delMap.get(info.getMapKey())==5) {
							mNm.cancel(startId);
							return;
						}
						urlTempPos = urlPos++;
						try {
							downloadFile(urlTempPos, url);
							showDownloadProgress();
						} catch (Exception e) {
							e.printStackTrace();
							mThreadException = e;
							System.out.println("超时问题：" + e.getMessage());
							downloadError(); // 失败时操作
							// Same resume bookkeeping as the resume path: store the failing index,
							// then write the URLs not yet finished to tempurls.txt.
							downloadDao.updateDownload2(info.getDownloadUrl(), urlTempPos, mUrlCount);
							List<String> unFinishedUrls = unFinishedUrls(totalUrls, this.urlPos);
							writeUnFinishedUrls(unFinishedUrls,folderPath);
							return;
						}
					}
					System.out.println("download completed...");
					finishDownload();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("网络超时了");
					downloadError(); // 失败时操作
				}
			}
		}

	}
	
	// 下载一个文件，出错时打印并抛出异常
	private void downloadFile(int urlTempPos, String urlStr)
			throws MalformedURLException, IOException, InterruptedException {
		// Streams one segment into folderPath/<index> in 1 KB reads. urlPos, mDownloadedCount and
		// mDownloadedSize change only after the whole body is read, so a partial file never counts
		// toward progress; an IOException is rethrown to run, which handles it as a failure.
		InputStream in = null;
		OutputStream out = null;
		int m_read = 0;
		byte[] buffer = new byte[1024];
		int file_size = 0;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection connection = null;
			// 创建远程url连接对象.
			connection = (HttpURLConnection) url.openConnection();
			// Above API level 13 keep-alive is turned off with a Connection: close header; older
			// levels get an http.keepAlive request property instead.
			if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
				connection.setRequestProperty("Connection", "close");
			} else {
				connection.setRequestProperty("http.keepAlive", "false");
			}
			connection.setRequestMethod("GET");
			// 设置超时间为5秒
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(5 * 1000);
			connection.connect();
			in = connection.getInputStream();
			out = new FileOutputStream(new File(folderPath +"/"+ urlTempPos));
			while ((m_read = in.read(buffer)) != -1) {
				out.write(buffer, 0, m_read);
				file_size += m_read;
				downloadSpeedFlag ++;
				// A pause seen mid-segment saves this index and the remaining URLs and returns
				// without throwing, so the counters stay put and this segment is fetched again on
				// resume.
				if (DownloadService.flagMap.get(info.getMapKey())==2) {
					System.out.println("中断读取文件:" + urlTempPos);
					mNm.cancel(startId);
					downloadDao.updateDownload2(info.getDownloadUrl(), urlTempPos, mUrlCount);
					List<String> unFinishedUrls = unFinishedUrls(totalUrls, urlPos);
					writeUnFinishedUrls(unFinishedUrls,folderPath);
					return;
				}else if (DownloadService.delMap.get(info.getMapKey())==5) {
					mNm.cancel(startId);
					return;
				}
			}
			// Counts segments finished in this run; unFinishedUrls uses it as the cut point in
			// totalUrls.
			this.urlPos++;
			mDownloadedCount++;
			mDownloadedSize += file_size;
			System.out.println("当前下载的数："+mDownloadedCount+",总数："+mUrlCount+"urlPos="+urlPos);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null)
				in.close();
		}
	}

	/**
	 * Reset to 0 by unFinishedUrls after each use.
	 */
	private int urlPos = 0; // 断点
	String msg = null;

	private int i = 0;
	
	/**
	 * Non-empty lines not starting with # are segment URLs, returned in order; tag lines are
	 * skipped except the first one containing URI, whose key is fetched. Thread.interrupted is
	 * checked per line and clears the interrupt flag when it triggers.
	 */
	private ArrayList<String> downloadM3u8(String strUrl) throws IOException,
			InterruptedException {
		URL urltemp = new URL(strUrl);
		InputStream is = urltemp.openStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
		String line = null;
		ArrayList<String> urls = new ArrayList<String>();
		int i = 0;
		while ((line = br.readLine()) != null) {
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			if (line.startsWith("#")) {
				// 只处理第一个带URI的标签，下载其中的key
				if (line.contains("URI") && i == 0) {
					i++;
					int startIndex = line.indexOf("http", line.indexOf("URI"));
					int endIndex = line.length()-1;
					String keyUrl = line.substring(startIndex, endIndex);
					if (keyUrl!=null) {
					 createKey(keyUrl);
					}
				}
				continue;
			} else {
				if (line.length() > 0) {
					urls.add(line);
				}
			}
		}
		// Fetches the playlist a second time; createKey has already run, so keyAddress is set when
		// the local header is built.
		createLocalM3u8File(strUrl);
		return urls;
	}
	int percent = 0;
	/**
	 * Saves the key to SDPATH/secret/<decoded folder name>/key. Every exception is only printed,
	 * so a failed key fetch does not stop the segment download.
	 */
	private void createKey(String keyUrl) {
		InputStream is = null;
		OutputStream os = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(keyUrl).openConnection();
			if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
				connection.setRequestProperty("Connection", "close");
			} else {
				connection.setRequestProperty("http.keepAlive", "false");
			}
			connection.connect();
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(5 * 1000);
			is = connection.getInputStream();
			//key文件夹模仿folderPath，格式：/secret/脱光者 
			String tempPath = URLDecoder.decode(info.getFolderName(),"utf-8");
			keyAddress = Constants.SDPATH+ "/secret/" + tempPath;
			boolean exist = FileUtil.createFolder(keyAddress);
			if (!exist) {
				System.out.println("key文件夹创建成功");
			}else{
				System.out.println("key文件夹已经存在");
			}
			File file = new File(keyAddress+"/key");
			if (!file.exists()) {
				file.createNewFile();
			}
			int len = 0;
			byte b[] = new byte[1024];
			os = new FileOutputStream(file);
			while ((len = is.read(b)) != -1) {
				os.write(b, 0, len);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Writes folderPath/woying.m3u8 for local playback: a fixed header, each #EXTINF and
	 * discontinuity tag, and each segment URL replaced by a local address ending in its index from
	 * 0, matching the names downloadFile uses. On success the path goes into info; on exception
	 * the partly written file is deleted and false returned.
	 */
	private boolean createLocalM3u8File(String url) {
		InputStream is = null;
		InputStreamReader read = null;
		BufferedReader br = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		File file = null;
		try {
			is = new URL(url).openStream();
			read = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(read);
			// 最终文件夹名.
			String tempPath = URLDecoder.decode(info.getFolderName(), "utf-8");
			System.out.println("路径：" + tempPath);
			folderPath = Constants.SDPATH+ "/offlinedata/" + tempPath;
			boolean exist = FileUtil.createFolder(folderPath);
			if (!exist) {
				System.out.println("m3u8文件夹创建成功");
			} else {
				System.out.println("m3u8文件夹已经存在");
			}

			file = new File(folderPath + "/woying.m3u8");
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw);
			StringBuffer buf = new StringBuffer();
			 // The key line is added only when createKey set keyAddress; it points at the local
			 // key file through the same local address prefix.
			 String extm3u = "#EXTM3U\n" + (keyAddress != null ? "#EXT-X-KEY:METHOD=AES-128,URI=http://127.0.0.1:12345"+ keyAddress + "/key\n" : "") +"#EXT-X-TARGETDURATION:30\n#EXT-X-VERSION:2\n";
			String extinf = "#EXTINF:";
			String addressPath = "http://127.0.0.1:12345" + folderPath + "/";
			String extend = "#EXT-X-ENDLIST";
			String extdis = "#EXT-X-DISCONTINUITY";
			int i = 0;
			System.out.println("开始写入本地m3u8文件");
			bw.write(extm3u);
			while (true) {
				String temp = br.readLine();
				if (temp == null) {
					break;
				}
				if (temp.startsWith("#EXTINF:")) {
					String temp2 = temp.substring(temp.indexOf(":")+1);
					buf.append(extinf).append(temp2).append("\n");
 				}
				if (temp.contains(extdis)) {
					buf.append(extdis).append("\n");
				}
				if (!temp.startsWith("#") && temp.length() > 0) {
					buf.append(addressPath).append(i++).append("\n");
				}
			}
			bw.write(buf.toString());
			bw.write(extend);
			info.setLocalUrl(file.getAbsolutePath());
			System.out.println("写本地m3u8文件成功，路径为："+file.getAbsolutePath());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
				try {
					bw.close();
					osw.close();
					fos.close();
					br.close();
					read.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
		}
		return false;
	}
	
	/**
	 * Returns totalUrls from index this.urlPos to the end, the argument not taking part, then
	 * resets urlPos to 0. Example: 10 URLs with 3 finished gives the last 7. The result is a
	 * subList view of totalUrls.
	 */
	private List<String> unFinishedUrls(List<String> totalUrls,int urlTempPos) {
		List<String> unFinishedUrls;
		int urlPos2 = 0;
		if (this.urlPos>0) {
			urlPos2 = this.urlPos;
		}
		unFinishedUrls = totalUrls.subList(urlPos2,totalUrls.size());
		this.urlPos = 0;
		for (String string : unFinishedUrls) {
			System.out.println("没有下载完成的视频地址="+string);
		}
		return unFinishedUrls;
	}
	
	/**
	 * Replaces tempurls.txt with one URL per line, CRLF-terminated; readLocalUrls strips the
	 * terminators when reading back.
	 */
	private void writeUnFinishedUrls(List<String> unFinishedUrls,String folderPath) throws IOException {
		System.out.println("写tempurls文件");
		boolean exist = FileUtil.isExistFolder(folderPath + "/tempurls.txt");
		if (exist){
			FileUtil.deleteFile(folderPath + "/tempurls.txt");
		}
		File tempfile = new File(folderPath + "/tempurls.txt");
		FileOutputStream fileOutputStream = new FileOutputStream(tempfile);
		OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream,"UTF-8");
		BufferedWriter bw = new BufferedWriter(writer);
		for (String m_url : unFinishedUrls) {
			bw.write(m_url + "\r\n");
		}
		bw.close();
		writer.close();
		fileOutputStream.close();
	}
	
	/**
	 * Returns every line of the file in order, empty ones included.
	 */
	private List<String> readLocalUrls(String tempfilepath) throws IOException {
		String url;
		FileInputStream fileInputStream = new FileInputStream(tempfilepath);
		InputStreamReader reader = new InputStreamReader(fileInputStream,"UTF-8");
		BufferedReader br = new BufferedReader(reader);
		List<String> totalUrls = new ArrayList<String>();
		while ((url = br.readLine()) != null) {
			totalUrls.add(url);
		}
		br.close();
		reader.close();
		fileInputStream.close();
		return totalUrls;
	}

	// 通知栏 更新下载进度
	private void showDownloadProgress() {
		// Percent counts whole segments with integer division: 7 of 20 gives 35, 1 of 3 gives 33.
		// Size is bytes of finished segments in MB with two decimals, e.g. 5242880 bytes gives
		// "5.00MB (35%)". With mUrlCount 0, percent and msg keep their earlier values.
		long currentTime = System.currentTimeMillis();
		mDownloadProgressUpdated = currentTime;
		if (mUrlCount > 0) {
			percent = mDownloadedCount * 100 / mUrlCount;
			DecimalFormat df=new DecimalFormat("0.00");
			double temp = ((double)mDownloadedSize) / 1024 / 1024;
			String str= df.format(temp);
			
			msg = String.format(Locale.ENGLISH, "%sMB (%d%%)", str, percent);
		} 
		
		info.setCurrentLength(mDownloadedSize);
		info.setDownloadPercent(percent);
		info.setDownloadedSize(msg);
		info.setDownloadStatus(1);
		
		// Copies the current flagMap value into the record's finish flag so the list screens see a
		// pause.
		if (info.getMapKey() != null) {
			info.setIsFinish(DownloadService.flagMap.get(info.getMapKey())); //更新标志位
		}
		
		downloadDao.updateDownload(info);
		mContext.sendBroadcast(new Intent("com.coder.downloadingupdateuireceiver"));//下载数目改变了,广播更新UI
		mNotification = new Notification(android.R.drawable.stat_sys_download, "下载中…",System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;// 通知一直存在
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notify);
		mNotification.contentView.setTextViewText(R.id.iv_notify_name, info.getFileName());
		mNotification.contentView.setTextViewText(R.id.tv_already_download,msg);
		mNotification.contentView.setProgressBar(R.id.ProgressBarDown, 100,percent, false);
		Intent intent = new Intent(mContext, DownloadManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNm.notify(startId, mNotification);
		// At 100% the ongoing notification is removed; finishDownload posts the completion one.
		if (percent == 100) {
			mNm.cancel(startId);
		}
	}

	/** A download whose segments are all in: drops the resume list, marks it finished and tells the screens. */
	private void finishDownload() {
		// Deleting tempurls.txt first keeps a later run from taking the resume path.
		boolean exist2 = FileUtil.isExistFolder(folderPath+ "/tempurls.txt");
		if (exist2) {
			FileUtil.deleteFile(folderPath+ "/tempurls.txt");
		}
		mNm.cancel(startId);
		DownloadService.flagMap.remove(info.getMapKey());//从map中删除相应的键值对
		info.setIsFinish(4);
		info.setDownloadStatus(4);
		info.setDownloadPercent(100);
		downloadDao.updateDownload(info);
		mContext.sendBroadcast(new Intent("com.coder.downloadingupdateuireceiver"));
		showSuccessNotification();
	}

	// 下载完成，显示完成通知并更新下载数量
	public void showSuccessNotification() {
		mNotification = new Notification(android.R.drawable.stat_sys_download_done,"下载完成",System.currentTimeMillis());
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_notify);
		mNotification.contentView.setTextViewText(R.id.iv_notify_name, info.getFileName());
		mNotification.contentView.setTextViewText(R.id.tv_already_download,"已下载");
		mNotification.contentView.setViewVisibility(R.id.ProgressBarDown, View.GONE);
		mNotification.contentView.setViewVisibility(R.id.tv_download_speed, View.GONE);
		mNotification.contentView.setViewVisibility(R.id.tv_complete_download, View.VISIBLE);
		mNotification.contentView.setViewVisibility(R.id.tv_already_download, View.GONE);
		mNotification.contentView.setImageViewResource(R.id.iv_notify_start,R.drawable.download_notify_complete);
		Intent intent = new Intent(mContext, DownloadManagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		// Posted and then cancelled right away; the stored download count drops by one, never
		// below 0, before the downloaded-list screens are told.
		mNm.notify(startId, mNotification);
		mNm.cancel(startId);
		int downloadNum = utils.getDownloadNum();
		if (downloadNum>0) {
			utils.setDownloadNum(downloadNum-1);
		}else{
			utils.setDownloadNum(0);
		}
		
		mContext.sendBroadcast(new Intent("com.coder.downloaded.uiReceiver")); //已下载数量改变
	}
	
	/**
	 * Sets status 2, finish flag 2 and a network message; in the per-segment catch blocks it runs
	 * before the resume position is saved.
	 */
	private void downloadError(){
		mNm.cancel(startId);
		info.setDownloadedSize("网络不稳定");
		info.setDownloadStatus(2);
		info.setIsFinish(2);
		downloadDao.updateDownload(info);
	}

	/**
	 * Falls back to the raw name when decoding throws, e.g. on a malformed % escape.
	 */
	private String decodedFolderName() {
		try {
			return URLDecoder.decode(info.getFolderName(), "utf-8");
		} catch (Exception e) {
			return info.getFolderName();
		}
	}

	/*
	 * 停止线程
	 */
	public void stopThread() {
		flag = true;
	}

}
