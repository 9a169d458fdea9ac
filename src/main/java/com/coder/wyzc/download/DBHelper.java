/*
 * Creates and opens the local SQLite database holding the Download table of download records that
 * DownloadDaoImpl reads and writes.
 */
package com.coder.wyzc.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String NAME = "woying.db";
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets the statement run against a file where the table already exists
		// without failing.
		String sql = "CREATE TABLE IF NOT EXISTS Download (_id integer primary key "
				+ "autoincrement, filename string, url string, picture string, urlTotal int,"
				+ "downloadpos int, currentLength double,downloadSpeed int, downloadPercent int, "
				+ "downloadStatus int, isfinish int, downloadedSize string,"
				+ "foldername string, localurl string, mapKey string)";
		db.execSQL(sql);
	}

	/**
	 * Empty, so raising VERSION leaves an existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
