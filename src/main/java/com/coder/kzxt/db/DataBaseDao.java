package com.coder.kzxt.db;

import android.content.Context;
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
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
