/*
 * Keeps one SQLiteOpenHelper on kzxt.db at version 1 for the whole app. onCreate makes the
 * service_video table, which the offline-url lookup reads. The recent_contact table is created on
 * every access through recentContacts(), and the add, list and clear methods all go through that
 * call.
 */
package com.coder.kzxt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.coder.kzxt.im.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** The app's local database. */
public class DataBaseDao extends SQLiteOpenHelper {
	private static DataBaseDao instance;

	private DataBaseDao(Context context) {
		super(context, "kzxt.db", null, 1);
	}

	public static synchronized DataBaseDao getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity.
			instance = new DataBaseDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Each call goes through the helper, which opens the database the first time and returns the
	 * same open database after that.
	 */
	public SQLiteDatabase getConnection() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only service_video is created here; recent_contact is made later, on first use.
		db.execSQL("create table if not exists service_video (serviceId text, videoId text, offlineUrl text)");
	}

	/** Where a service's video was downloaded to, or "" if it was not. */
	public String quaryServiceOfflineUrl(String serviceId, String videoId) {
		Cursor c = getConnection().rawQuery("select offlineUrl from service_video where serviceId=? and videoId=?",
				new String[] {serviceId, videoId});
		try {
			// Only the first matching row is read. With no row, the result is "" rather than null.
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			// The finally block closes the cursor even when getString throws.
			c.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private SQLiteDatabase recentContacts() {
		SQLiteDatabase db = getConnection();
		// The CREATE runs on every access. IF NOT EXISTS makes the repeats do nothing, so the
		// table exists even though onCreate never makes it.
		db.execSQL("CREATE TABLE IF NOT EXISTS recent_contact (identifier TEXT PRIMARY KEY, nick TEXT, face TEXT,"
				+ " isGroup INTEGER, time INTEGER)");
		return db;
	}

	/** Remembers a chat the user opened from the search, as the latest. */
	public void addRecentContact(UserInfo user) {
		ContentValues v = new ContentValues();
		v.put("identifier", user.getIdentifier());
		v.put("nick", user.getNick());
		v.put("face", user.getUserFace());
		v.put("isGroup", user.getIsGroupMsg() ? 1 : 0);
		v.put("time", System.currentTimeMillis());
		// identifier is the primary key, so opening the same chat again replaces its row with the
		// new time, and it moves to the top.
		recentContacts().replace("recent_contact", null, v);
	}

	/** The chats opened from the search, the latest first. */
	public List<UserInfo> getRecentContacts() {
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor c = recentContacts().query("recent_contact", null, null, null, null, null, "time DESC");
		while (c.moveToNext()) {
			UserInfo u = new UserInfo();
			u.setIdentifier(c.getString(c.getColumnIndex("identifier")));
			u.setNick(c.getString(c.getColumnIndex("nick")));
			u.setUserFace(c.getString(c.getColumnIndex("face")));
			// isGroup was stored as 1 or 0, so 1 maps back to true.
			u.setIsGroupMsg(c.getInt(c.getColumnIndex("isGroup")) == 1);
			list.add(u);
		}
		c.close();
		return list;
	}

	public void clearRecentContacts() {
		recentContacts().delete("recent_contact", null, null);
	}
}
