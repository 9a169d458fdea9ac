/*
 * Implements DownloadDao over the Download table from DBHelper, plus a lookup of finished records.
 * Each of the other methods opens the database, runs one statement or query and closes it in
 * finally, so no connection is held between calls. Writes and deletes match rows by url, so every
 * row sharing a URL is affected together. Boolean results reflect only whether an exception was
 * thrown, and a failing query returns what it had collected, an empty list or false.
 */
package com.coder.wyzc.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DownloadDaoImpl implements DownloadDao {
	private DBHelper dbHelper;

	public DownloadDaoImpl(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns a writable handle without closing it; the caller owns it and must close it, as the
	 * methods below do in finally.
	 */
	public SQLiteDatabase openDb() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}

	@Override
	public boolean addDownload(DownloadInfo downloadInfo) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// currentLength, downloadpos and urlTotal are not set here, so a new row has them NULL
			// until updateDownload or updateDownload2 writes them.
			ContentValues values = new ContentValues();
			values.put("filename", downloadInfo.getFileName());
			values.put("url", downloadInfo.getDownloadUrl());
			values.put("picture", downloadInfo.getPicUrl());
			values.put("downloadPercent",
					downloadInfo.getDownloadPercent());
			values.put("downloadedSize",
					downloadInfo.getDownloadedSize());
			values.put("downloadSpeed",
					downloadInfo.getDownloadSpeed());
			values.put("downloadStatus",
					downloadInfo.getDownloadStatus());
			values.put("isfinish", downloadInfo.getIsFinish());
			values.put("foldername", downloadInfo.getFolderName());
			values.put("localurl", downloadInfo.getLocalUrl());
			values.put("mapKey", downloadInfo.getMapKey());
			// The row id returned by insert is not checked; true means only that no exception
			// reached the catch.
			db.insert("Download", null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	@Override
	public boolean updateDownload(DownloadInfo downloadInfo) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			ContentValues values = new ContentValues();
			values.put("filename", downloadInfo.getFileName());
			values.put("url", downloadInfo.getDownloadUrl());
			values.put("picture", downloadInfo.getPicUrl());
			values.put("currentLength",
					downloadInfo.getCurrentLength());
			values.put("downloadPercent",
					downloadInfo.getDownloadPercent());
			values.put("downloadedSize",
					downloadInfo.getDownloadedSize());
			values.put("downloadSpeed",
					downloadInfo.getDownloadSpeed());
			values.put("downloadStatus",
					downloadInfo.getDownloadStatus());
			values.put("isfinish", downloadInfo.getIsFinish());
			values.put("foldername", downloadInfo.getFolderName());
			values.put("localurl", downloadInfo.getLocalUrl());
			values.put("mapKey", downloadInfo.getMapKey());
			// Overwrites every column except downloadpos and urlTotal on all rows with this URL;
			// if none match, nothing changes and true is still returned.
			db.update("Download", values, "url=?",
					new String[] { downloadInfo.getDownloadUrl() });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * url对应下载位置的更新
	 */
	@Override
	public boolean updateDownload2(String url, int index,
			int total) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			// Touches only the two position columns; e.g. index 3 and total 10 set downloadpos 3
			// and urlTotal 10 on every row with that URL.
			String sql = "update Download set downloadpos=?,urlTotal=? where url=?";
			Object[] bindArgs = { index, total, url };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	@Override
	public boolean deleteDownload(List<DownloadInfo> downloadList) {
		SQLiteDatabase db = null;
		try {
			db = openDb();
			// Waits once for 30 ms when another thread holds the lock, without checking again.
			if (db.isDbLockedByOtherThreads()) {
				Thread.sleep(30);
			}
			// All deletes share one transaction: if any throws, endTransaction in finally rolls
			// them all back and false is returned; an empty list commits nothing and returns true.
			db.beginTransaction();
			for (int i = 0; i < downloadList.size(); i++) {
				db.delete("Download",
						"url=?", new String[] { downloadList.get(i)
								.getDownloadUrl() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	@Override
	public List<DownloadInfo> findDownload() {
		List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Selects unfinished records: a row is left out only when downloadPercent is 100 and
			// isfinish is 4 together, so a row with percent 100 and isfinish 0 is still returned.
			cursor = db.query("Download", null,
					"downloadPercent<>? or isfinish<>?", new String[] {
							"100", "4" }, null, null,
					null);

			DownloadInfo downloadInfo = null;
			while (cursor.moveToNext()) {
				// Column indexes are looked up by name on each row, so the order of columns in the
				// table does not matter.
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("filename"));
				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("url"));
				String picUrl = cursor.getString(cursor
						.getColumnIndex("picture"));
				String downloadedSize = cursor.getString(cursor
						.getColumnIndex("downloadedSize"));
				String folderName = cursor.getString(cursor
						.getColumnIndex("foldername"));
				String localUrl = cursor.getString(cursor
						.getColumnIndex("localurl"));
				String mapKey = cursor.getString(cursor
						.getColumnIndex("mapKey"));

				double currentLength = cursor.getDouble(cursor
						.getColumnIndex("currentLength"));
				int urlPos = cursor.getInt(cursor
						.getColumnIndex("downloadpos"));
				int urlTotal = cursor.getInt(cursor
						.getColumnIndex("urlTotal"));
				int downloadSpeed = cursor.getInt(cursor
						.getColumnIndex("downloadSpeed"));
				int downloadPercent = cursor.getInt(cursor
						.getColumnIndex("downloadPercent"));
				int downloadStatus = cursor.getInt(cursor
						.getColumnIndex("downloadStatus"));
				int isFinish = cursor.getInt(cursor
						.getColumnIndex("isfinish"));
				downloadInfo = new DownloadInfo(id, downloadUrl,
						picUrl, fileName, downloadedSize,
						downloadPercent, urlPos, isFinish, folderName,
						localUrl, mapKey, downloadSpeed,
						downloadStatus, urlTotal, currentLength);
				downloadInfoList.add(downloadInfo);
			}
		} catch (Exception e) {
			// Rows read before the failure are kept and returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return downloadInfoList;
	}

	/**
	 * Returns true when the Download table holds at least one row, and false when it holds none or
	 * the query throws.
	 */
	@Override
	public boolean isTableEmpty() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.query("Download", null,
					null, null, null, null, null);
			// Counts by loading every row; the returns inside try still pass through finally, so
			// the cursor and database are closed.
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * True when at least one row has this record's URL; false when none does or the query throws.
	 */
	@Override
	public boolean isCheckExist(DownloadInfo downloadInfo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = openDb();
			cursor = db.query("Download", null,
					"url=?", new String[] { downloadInfo
							.getDownloadUrl() }, null, null, null);
			int count = cursor.getCount();
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * Not part of DownloadDao, so callers need a DownloadDaoImpl reference. A row is selected if
	 * any one of percent 100, isfinish 4 or downloadStatus 4 holds, so this overlaps findDownload:
	 * a row with percent 100 and isfinish 0 appears in both lists.
	 */
	public List<DownloadInfo> findCompletionDownload() {
		List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Uses the writable handle for a read-only query, unlike findDownload.
			db = openDb();
			cursor = db.query("Download", null,
					"downloadPercent=? or isfinish=? or downloadStatus=?", new String[] {
							"100", "4", "4" }, null, null,
					null);

			DownloadInfo downloadInfo = null;
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String fileName = cursor.getString(cursor
						.getColumnIndex("filename"));
				String downloadUrl = cursor.getString(cursor
						.getColumnIndex("url"));
				String picUrl = cursor.getString(cursor
						.getColumnIndex("picture"));
				String downloadedSize = cursor.getString(cursor
						.getColumnIndex("downloadedSize"));
				String folderName = cursor.getString(cursor
						.getColumnIndex("foldername"));
				String localUrl = cursor.getString(cursor
						.getColumnIndex("localurl"));
				String mapKey = cursor.getString(cursor
						.getColumnIndex("mapKey"));

				double currentLength = cursor.getDouble(cursor
						.getColumnIndex("currentLength"));
				int urlPos = cursor.getInt(cursor
						.getColumnIndex("downloadpos"));
				int urlTotal = cursor.getInt(cursor
						.getColumnIndex("urlTotal"));
				int downloadSpeed = cursor.getInt(cursor
						.getColumnIndex("downloadSpeed"));
				int downloadPercent = cursor.getInt(cursor
						.getColumnIndex("downloadPercent"));
				int downloadStatus = cursor.getInt(cursor
						.getColumnIndex("downloadStatus"));
				int isFinish = cursor.getInt(cursor
						.getColumnIndex("isfinish"));
				downloadInfo = new DownloadInfo(id, downloadUrl,
						picUrl, fileName, downloadedSize,
						downloadPercent, urlPos, isFinish, folderName,
						localUrl, mapKey, downloadSpeed,
						downloadStatus, urlTotal, currentLength);
				downloadInfoList.add(downloadInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// Returns an empty list when nothing matches or the query fails before any row, never
		// null.
		return downloadInfoList;
	}
}
