/*
 * Stores each string in its own file, named by the key's hashCode, under the app cache's Cache
 * folder. The first line of the file holds the expiry time in milliseconds and the rest is the
 * value. getAsString deletes an expired file and returns null, and any read or parse failure also
 * gives null.
 */
package com.coder.kzxt.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** A small file cache of strings, each kept for a number of seconds. */
public class Cache {
	private final File dir;

	private Cache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static Cache get(Context context) {
		// Each call builds a new Cache over the same folder, and the constructor's mkdirs creates
		// the folder on first use.
		return new Cache(new File(context.getCacheDir(), "Cache"));
	}

	public void put(String key, String value, int saveTime) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key.hashCode())));
			// Expiry is now plus saveTime seconds. For example, saveTime 3600 written at T ms
			// stores T + 3600000. The 1000L keeps the product a long so that large saveTime values
			// don't overflow int.
			out.write(((System.currentTimeMillis() + saveTime * 1000L) + "\n" + value).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public String getAsString(String key) {
		File f = new File(dir, String.valueOf(key.hashCode()));
		if (!f.exists()) {
			return null;
		}
		try {
			byte[] b = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			in.read(b);
			in.close();
			String s = new String(b, "UTF-8");
			int nl = s.indexOf('\n');
			// The test is expiry < now, so an entry is still returned at exactly its expiry
			// millisecond and removed one millisecond later.
			if (Long.parseLong(s.substring(0, nl)) < System.currentTimeMillis()) {
				f.delete();
				return null;
			}
			return s.substring(nl + 1);
		} catch (Exception e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		try {
			String s = getAsString(key);
			return s == null ? null : new JSONArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return new File(dir, String.valueOf(key.hashCode())).delete();
	}
}
