/*
 * Keeps one SQLiteOpenHelper per process over two tables: download, a row per video on the
 * download list with its course, progress and play position, and cate_click, a row per category.
 * The query and update methods are synchronized on the single instance, so calls from different
 * threads through them run one at a time. Queries go through rows, which turns each cursor row
 * into a column-to-string map. A video goes on the list with initDownloadData, updateProgress
 * records its progress, updata_DownloagIng_Finsh marks it done, and query_Key_Id with
 * query_Next_DownLoad_Ing find the unfinished downloads queued after it.
 */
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
	/**
	 * Built on first use from the application context, so the helper does not hold on to the
	 * caller's activity.
	 */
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
		// Most state is text with '0' defaults. isfinish '1' means unfinished and '0' finished, as
		// updata_DownloagIng_Finsh writes it; reported defaults to '1', so a row counts as
		// reported until updateReporteddata sets '0'.
		db.execSQL("create table download (id text, tid text, treeid text, treename text, treepicture text, "
				+ "downloadedSize text default '0', downloadStatus text default '0', currentposition text default '0', "
				+ "duration text default '0', reported text default '1', name text, url_content text, pic text, taskname text, "
				+ "isfinish text default '1', localurl text, progress text default '0', compeleteSize integer default 0, "
				+ "mapKey text default '-1', downloadSpeed text default '0', filesize integer default 0, "
				+ "treeMs integer default 0, treeTime integer default 0)");
		// cateId is the primary key, so inserting a category a second time fails and
		// SQLiteDatabase.insert returns -1 instead of adding a row.
		db.execSQL("create table cate_click (cateId text primary key, clickNum integer, playTime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every column is read with getString, so numbers come back as text and NULL as null; the
	 * cursor is closed here, and an empty result gives an empty list.
	 */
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
		// group by treeid folds each course's videos into one row.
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
		// Each status is followed by a comma: statuses 1 and 0 give "1,0,", and an empty table
		// gives an empty string.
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
		// Matches on both id and tid; a pair with no row changes nothing.
		getWritableDatabase().update("download", v, "id = ? and tid = ?", new String[] {id, tid});
	}

	/** clickNum and playTime of a category; empty when it has none. */
	public synchronized HashMap<String, String> queryCateClickNumAndPlayTime(String cateId) {
		ArrayList<HashMap<String, String>> list = rows(getReadableDatabase().rawQuery(
				"select clickNum, playTime from cate_click where cateId = ?", new String[] {cateId}));
		// With no row the map is empty, so its get calls return null.
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	public synchronized void updateCateClickNumAndPlayTime(String cateId, int clickNum, int playTime) {
		ContentValues v = new ContentValues();
		v.put("clickNum", clickNum);
		v.put("playTime", playTime);
		// An update only touches an existing row: a category must first be added with
		// initCateClickNumAndPlayTimeData, or nothing is stored.
		getWritableDatabase().update("cate_click", v, "cateId = ?", new String[] {cateId});
	}

	public synchronized void initCateClickNumAndPlayTimeData(int cateId, int clickNum, int playTime) {
		ContentValues v = new ContentValues();
		// The int id is stored as its decimal text, matching the string cateId the other methods
		// bind.
		v.put("cateId", String.valueOf(cateId));
		v.put("clickNum", clickNum);
		v.put("playTime", playTime);
		getWritableDatabase().insert("cate_click", null, v);
	}

	/** Every category's cateId, clickNum and playTime. */
	public synchronized ArrayList<HashMap<String, String>> queryAllCateClickNumAndPlayTime() {
		return rows(getReadableDatabase().rawQuery("select cateId, clickNum, playTime from cate_click", null));
	}

	/** The ids of every video in the download list. */
	public synchronized ArrayList<String> getVideoIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (HashMap<String, String> m : rows(getReadableDatabase().rawQuery("select id from download", null))) {
			ids.add(m.get("id"));
		}
		return ids;
	}

	/** Puts a video on the download list (waiting until its service takes it). */
	public synchronized void initDownloadData(String id, String tid, String name, String url, String pic, String taskname,
			int downloadedSize, int downloadStatus, int treeid, String treename, String treepicture) {
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("tid", tid);
		v.put("name", name);
		v.put("url_content", url);
		v.put("pic", pic);
		v.put("taskname", taskname);
		v.put("downloadedSize", String.valueOf(downloadedSize));
		// The status is set only when the video is new, so adding it again keeps its current
		// status.
		if (!exists(id)) {
			v.put("downloadStatus", String.valueOf(downloadStatus));
		}
		v.put("treeid", String.valueOf(treeid));
		v.put("treename", treename);
		v.put("treepicture", treepicture);
		// An existing id is updated in place, keeping columns this call does not set, such as
		// progress and isfinish.
		if (exists(id)) {
			getWritableDatabase().update("download", v, "id = ?", new String[] {id});
		} else {
			getWritableDatabase().insert("download", null, v);
		}
	}

	private boolean exists(String id) {
		return !rows(getReadableDatabase().rawQuery("select id from download where id = ?", new String[] {id})).isEmpty();
	}

	/**
	 * Writes String.valueOf(value), so status 1 is stored as "1", the form query_All_DownStatus
	 * reports.
	 */
	private void set(String id, String column, Object value) {
		ContentValues v = new ContentValues();
		v.put(column, String.valueOf(value));
		getWritableDatabase().update("download", v, "id = ?", new String[] {id});
	}

	/** 1 while downloading, 0 stopped. */
	public synchronized void updata_DownStatus(String id, int status) {
		set(id, "downloadStatus", status);
	}

	/** A download's progress: percent text, bytes done, the segment reached and the bytes in all. */
	public synchronized void updateProgress(String id, String percent, float dd, int compeleteSize, int downloadIngindex,
			int filesize) {
		ContentValues v = new ContentValues();
		v.put("progress", percent);
		v.put("compeleteSize", compeleteSize);
		// query_contion_size reads mapKey and compeleteSize back from these columns.
		v.put("mapKey", String.valueOf(downloadIngindex));
		v.put("filesize", filesize);
		getWritableDatabase().update("download", v, "id = ?", new String[] {id});
	}

	/** A finished download: its local playlist and its size in bytes. */
	public synchronized void updata_DownloagIng_Finsh(String id, String localurl, long size) {
		ContentValues v = new ContentValues();
		v.put("isfinish", "0");
		v.put("localurl", localurl);
		v.put("downloadedSize", String.valueOf(size));
		v.put("progress", "100");
		getWritableDatabase().update("download", v, "id = ?", new String[] {id});
	}

	/** The place of a video in the download list. */
	public synchronized int query_Key_Id(String id) {
		ArrayList<HashMap<String, String>> l = rows(getReadableDatabase().rawQuery(
				"select rowid as k from download where id = ?", new String[] {id}));
		// The row's rowid is the place; -1 when the id is not on the list.
		return l.isEmpty() ? -1 : Integer.parseInt(l.get(0).get("k"));
	}

	/** The unfinished (isfinish) downloads after the given place, in order. */
	public synchronized ArrayList<HashMap<String, String>> query_Next_DownLoad_Ing(String isfinish, String keyId) {
		// Both values are bound as strings; rows come in rowid order, so with a place from
		// query_Key_Id the result is the matching downloads queued after that video.
		return rows(getReadableDatabase().rawQuery("select * from download where isfinish = ? and rowid > ? order by rowid",
				new String[] {isfinish, keyId}));
	}

	/** Where a download stopped: the segment reached, the bytes done, the speed. */
	public synchronized ArrayList<String> query_contion_size(String id) {
		ArrayList<String> out = new ArrayList<String>();
		ArrayList<HashMap<String, String>> l = rows(getReadableDatabase().rawQuery(
				"select mapKey, compeleteSize, downloadSpeed from download where id = ?", new String[] {id}));
		// The list holds three entries in the order mapKey, compeleteSize, downloadSpeed, or none
		// when the id has no row.
		if (!l.isEmpty()) {
			out.add(l.get(0).get("mapKey"));
			out.add(l.get(0).get("compeleteSize"));
			out.add(l.get(0).get("downloadSpeed"));
		}
		return out;
	}

	public synchronized void updateDuration(String id, String tid, long duration) {
		ContentValues v = new ContentValues();
		v.put("duration", String.valueOf(duration));
		getWritableDatabase().update("download", v, "id = ? and tid = ?", new String[] {id, tid});
	}

	public synchronized void updateCurrentPosition(String id, String tid, long position) {
		ContentValues v = new ContentValues();
		v.put("currentposition", String.valueOf(position));
		getWritableDatabase().update("download", v, "id = ? and tid = ?", new String[] {id, tid});
	}

	public synchronized long quaryCurrentPosition(String id, String tid) {
		ArrayList<HashMap<String, String>> l = rows(getReadableDatabase().rawQuery(
				"select currentposition from download where id = ? and tid = ?", new String[] {id, tid}));
		// 0 when no row matches or the value is null; a new row has the default '0'.
		return l.isEmpty() || l.get(0).get("currentposition") == null ? 0 : Long.parseLong(l.get(0).get("currentposition"));
	}

	/** The time (ms) spent on a downloaded course's videos. */
	public synchronized long quaryTreedCorseMs(String treeid) {
		ArrayList<HashMap<String, String>> l = rows(getReadableDatabase().rawQuery(
				"select max(treeMs) as ms from download where treeid = ?", new String[] {treeid}));
		// upateTreedCorseMs writes the same value into every row of the course, and max reads it
		// back: rows holding 5000 and 0 (a video added later, with its default) give 5000; no rows
		// give null and so 0.
		return l.isEmpty() || l.get(0).get("ms") == null ? 0 : Long.parseLong(l.get(0).get("ms"));
	}

	public synchronized void upateTreedCorseMs(String treeid, long ms) {
		ContentValues v = new ContentValues();
		v.put("treeMs", ms);
		getWritableDatabase().update("download", v, "treeid = ?", new String[] {treeid});
	}

	public synchronized void upateTreedCorseTime(String treeid, int time) {
		ContentValues v = new ContentValues();
		v.put("treeTime", time);
		getWritableDatabase().update("download", v, "treeid = ?", new String[] {treeid});
	}

	/** Takes a video off the download list. */
	public synchronized void deleteDownload(String id) {
		// Removes every row with this id; files on disk are not touched here.
		getWritableDatabase().delete("download", "id = ?", new String[] {id});
	}
}
