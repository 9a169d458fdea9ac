package com.coder.kzxt.utils;

import android.content.Context;

import java.io.File;

/** The files the app keeps on the card: a service's downloaded videos under ROOT/service/serviceId/videoId. */
public class FileUtil {
	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	public boolean isCheckSdVideoExists(String serviceId, String videoId) {
		return new File(Constants.ROOT + "service/" + serviceId + "/" + videoId).isFile();
	}
}
