package com.coder.wyzc.utils;

import java.io.File;
import java.text.DecimalFormat;

/** Files on the SD card. */
public class FileUtil {

	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "M";
		}
		return df.format(size / 1073741824.0) + "G";
	}

	/** Makes the folder (and its parents) unless it is there. */
	public static void isExist(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static boolean isExistFolder(String path) {
		return new File(path).isDirectory();
	}

	public static boolean createFolder(String path) {
		return new File(path).mkdirs();
	}

	/** Deletes the folder and everything in it. */
	public static void deleteFolder(String path) {
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFolder(c.getPath());
			}
		}
		f.delete();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/** A speed in bytes per second as text (its unit added by the caller). */
	public static String downSpeed(int bytes) {
		return FormetFileSize(bytes);
	}

	/**
	 * Deletes a downloaded video: the key and segments its local playlist names (through the local server,
	 * http://127.0.0.1:12345 + the file's path), their folder when empty, and the playlist.
	 */
	public static void deleteDownloaded(String localM3u8) {
		String prefix = "http://127.0.0.1:12345";
		try {
			java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader(localM3u8));
			for (String line; (line = r.readLine()) != null;) {
				int at = line.indexOf(prefix);
				if (at >= 0) {
					File f = new File(line.substring(at + prefix.length()).trim());
					f.delete();
					File dir = f.getParentFile();
					String[] left = dir == null ? null : dir.list();
					if (left != null && left.length == 0) {
						dir.delete();
					}
				}
			}
			r.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		new File(localM3u8).delete();
	}
}
