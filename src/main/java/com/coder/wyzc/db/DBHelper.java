package com.coder.wyzc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database of play records: for each course the lesson last played and where (VideoRecordDaoImpl). */
public class DBHelper extends SQLiteOpenHelper {
	private static final String NAME = "video_record.db";
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS video_record (_id integer primary key autoincrement, treeId integer, "
				+ "videoName text, chapterName text, playUrl text, videoid text, tid text, currentPosition text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
