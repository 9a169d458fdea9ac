package com.coder.wyzc.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** The SD card: whether there is one, its size and free space (in MB, or in bytes for the *Byte forms). */
public class SdcardUtils {

	public static boolean isExistSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getSDFreeSizeByte(String path) {
		try {
			StatFs sf = new StatFs(path);
			return sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getSDAllSizeByte(String path) {
		try {
			StatFs sf = new StatFs(path);
			return sf.getBlockCountLong() * sf.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getSDFreeSize(String path) {
		return getSDFreeSizeByte(path) / 1024 / 1024;
	}

	public static long getSDAllSize(String path) {
		return getSDAllSizeByte(path) / 1024 / 1024;
	}

	/** True if a file can be made in the folder. */
	public static boolean checkFsWritable(String path) {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		File f = new File(dir, ".probe");
		try {
			f.delete();
			return f.createNewFile() && f.delete();
		} catch (Exception e) {
			return false;
		}
	}
}
