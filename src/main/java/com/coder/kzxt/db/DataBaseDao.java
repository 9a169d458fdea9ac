package com.coder.kzxt.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database. */
public class DataBaseDao extends SQLiteOpenHelper {
	private static DataBaseDao instance;

	private DataBaseDao(Context context) {
		super(context, "kzxt.db", null, 1);
	}

	public static synchronized DataBaseDao getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseDao(context.getApplicationContext());
		}
		return instance;
	}

	public SQLiteDatabase getConnection() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists service_video (serviceId text, videoId text, offlineUrl text)");
	}

	/** Where a service's video was downloaded to, or "" if it was not. */
	public String quaryServiceOfflineUrl(String serviceId, String videoId) {
		Cursor c = getConnection().rawQuery("select offlineUrl from service_video where serviceId=? and videoId=?",
				new String[] {serviceId, videoId});
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
