package com.coder.wyzc.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The older download service: "serviceflag" = "start" with the "add_download" DownloadInfo starts a DownloadTask.
 * flagMap holds each download's state (2 = paused), delMap marks one deleted (5).
 */
public class DownloadService extends Service implements DownloadObserver {

	public static Map<String, Integer> flagMap = new HashMap<String, Integer>();
	public static Map<String, Integer> delMap = new HashMap<String, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "start".equals(intent.getStringExtra("serviceflag"))) {
			DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("add_download");
			if (info != null) {
				flagMap.put(info.getMapKey(), 0);
				delMap.put(info.getMapKey(), 0);
				new DownloadTask(this, info, startId).start();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void downloadChange(DownloadTask task, String change) {
		sendBroadcast(new Intent("com.coder.downloadingupdateuireceiver"));
	}
}
