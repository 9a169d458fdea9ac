package com.coder.wyzc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older version's local database: the downloaded videos of each course (with their play records waiting to be
 * reported) and the category clicks and play time of a user not signed in.
 */
public class DataBaseDao extends SQLiteOpenHelper {
	private static DataBaseDao instance;

	private DataBaseDao(Context context) {
		super(context, "wyzc.db", null, 1);
	}

	public static synchronized DataBaseDao getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table download (id text, tid text, treeid text, treename text, treepicture text, "
				+ "downloadedSize text default '0', downloadStatus text default '0', currentposition text default '0', "
				+ "duration text default '0', reported text default '1')");
		db.execSQL("create table cate_click (cateId text primary key, clickNum integer, playTime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ArrayList<HashMap<String, String>> rows(Cursor c) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				map.put(c.getColumnName(i), c.getString(i));
			}
			list.add(map);
		}
		c.close();
		return list;
	}

	/** Each downloaded course once: treeid, treename, treepicture. */
	public synchronized ArrayList<HashMap<String, String>> query_All_DownLoad() {
		return rows(getReadableDatabase().rawQuery(
				"select treeid, treename, treepicture from download group by treeid order by rowid", null));
	}

	/** The downloaded videos of a course. */
	public synchronized ArrayList<HashMap<String, String>> query_All_videoId(String treeid) {
		return rows(getReadableDatabase().rawQuery("select * from download where treeid = ?", new String[] {treeid}));
	}

	/** Every video's download status ("1" while downloading), joined. */
	public synchronized String query_All_DownStatus() {
		StringBuilder sb = new StringBuilder();
		for (HashMap<String, String> m : rows(getReadableDatabase().rawQuery("select downloadStatus from download", null))) {
			sb.append(m.get("downloadStatus")).append(',');
		}
		return sb.toString();
	}

	/** The play records of downloaded videos not yet reported: id, tid, treeid, currentposition, duration. */
	public synchronized ArrayList<HashMap<String, String>> query_DownLoad_Reported_Data() {
		return rows(getReadableDatabase().rawQuery(
				"select id, tid, treeid, currentposition, duration from download where reported = '0'", null));
	}

	public synchronized void updateReporteddata(String id, String tid, String reported) {
		ContentValues v = new ContentValues();
		v.put("reported", reported);
		getWritableDatabase().update("download", v, "id = ? and tid = ?", new String[] {id, tid});
	}

	/** clickNum and playTime of a category; empty when it has none. */
	public synchronized HashMap<String, String> queryCateClickNumAndPlayTime(String cateId) {
		ArrayList<HashMap<String, String>> list = rows(getReadableDatabase().rawQuery(
				"select clickNum, playTime from cate_click where cateId = ?", new String[] {cateId}));
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	public synchronized void updateCateClickNumAndPlayTime(String cateId, int clickNum, int playTime) {
		ContentValues v = new ContentValues();
		v.put("clickNum", clickNum);
		v.put("playTime", playTime);
		getWritableDatabase().update("cate_click", v, "cateId = ?", new String[] {cateId});
	}

	public synchronized void initCateClickNumAndPlayTimeData(int cateId, int clickNum, int playTime) {
		ContentValues v = new ContentValues();
		v.put("cateId", String.valueOf(cateId));
		v.put("clickNum", clickNum);
		v.put("playTime", playTime);
		getWritableDatabase().insert("cate_click", null, v);
	}

	/** Every category's cateId, clickNum and playTime. */
	public synchronized ArrayList<HashMap<String, String>> queryAllCateClickNumAndPlayTime() {
		return rows(getReadableDatabase().rawQuery("select cateId, clickNum, playTime from cate_click", null));
	}
}
