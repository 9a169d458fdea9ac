/*
 * Saves and reads playback records in the video_record SQLite table through a DBHelper built from
 * the given Context. Each method opens its own database handle and closes it in finally, so calls
 * share only the helper. Callers supply a map with keys name, taskname, url_content, id and tid
 * plus a position string, and findPlayRecord returns a map with those same five keys.
 */
package com.coder.wyzc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.coder.wyzc.db.DBHelper;

import java.util.HashMap;

public class VideoRecordDaoImpl implements VideoRecordDao {
	/**
	 * Creates the database handles; none is held between calls.
	 */
	private DBHelper dbHelper;
	
	
	public VideoRecordDaoImpl(Context context){
		dbHelper = new DBHelper(context);
	}

	@Override
	public boolean addPlayRecord(HashMap<String, String> hashMap, int treeid,
			String position) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Map keys are renamed to column names here, for example taskname becomes chapterName.
			values.put("treeId", treeid);
			values.put("videoName", hashMap.get("name"));
			values.put("chapterName", hashMap.get("taskname"));
			values.put("playUrl", hashMap.get("url_content"));
			values.put("videoid", hashMap.get("id"));
			values.put("tid", hashMap.get("tid"));
			values.put("currentPosition", position);
			// Android's insert reports failure by returning -1 rather than throwing, and that
			// result is ignored, so true only means no exception escaped.
			db.insert("video_record", null, values);
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null){
				db.close();
			}
		}
		return true;
	}

	@Override
	public boolean updatePlayRecord(HashMap<String, String> hashMap, int treeid,
			String position) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("treeId", treeid);
			values.put("videoName", hashMap.get("name"));
			values.put("chapterName", hashMap.get("taskname"));
			values.put("playUrl", hashMap.get("url_content"));
			values.put("videoid", hashMap.get("id"));
			values.put("tid", hashMap.get("tid"));
			values.put("currentPosition", position);
			// SQLite column names ignore case, so treeid here matches the treeId column; the count
			// of rows changed is not checked.
			db.update("video_record", values, "treeid=?", new String[]{treeid+""});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null){
				db.close();
			}
		}
		return true;
	}

	@Override
	public HashMap<String, String> findPlayRecord(int treeid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("video_record", null, "treeid=?",
					new String[] { treeid + "" }, null, null, null);
			// Returns from inside the first pass, so only the first matching row is read.
			while (cursor.moveToNext()) {
				String videoName = cursor.getString(cursor.getColumnIndex("videoName"));
				String chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
				String playUrl = cursor.getString(cursor.getColumnIndex("playUrl"));
				String tid = cursor.getString(cursor.getColumnIndex("tid"));
				String videoid = cursor.getString(cursor.getColumnIndex("videoid"));
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("taskname", chapterName);
				hashMap.put("name", videoName);
				hashMap.put("url_content", playUrl);
				hashMap.put("id", videoid);
				hashMap.put("tid", tid);
				return hashMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
			if (db != null){
				db.close();
			}
		}
		// Reached when no row matches or the query throws.
		return null;
	}

}
