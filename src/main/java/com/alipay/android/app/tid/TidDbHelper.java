/*
 * SQLite store for server-issued identifiers in database msp.db, schema version 1. Rows are keyed
 * on the (imsi, imei) pair, so saveTid replaces any existing row for the same pair through
 * CONFLICT_REPLACE and refreshes its dt timestamp. The three single-row getters share one tid,
 * client_key, dt projection and differ only in the column index they read.
 */
package com.alipay.android.app.tid;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * tid 数据库：每个 IMSI+IMEI 一行，存 tid、client_key 和保存时间。
 */
public class TidDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "msp.db";
	private static final String TABLE = "tb_tid";
	private static final String WHERE = "imsi=? and imei=?";

	public TidDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (imsi text, imei text, tid text, client_key text, dt integer, "
				+ "primary key (imsi, imei))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table with all saved rows and recreates it empty.
		db.execSQL("drop table if exists " + TABLE);
		onCreate(db);
	}

	public void saveTid(String imsi, String imei, String tid, String clientKey) {
		ContentValues values = new ContentValues();
		values.put("imsi", imsi);
		values.put("imei", imei);
		values.put("tid", tid);
		values.put("client_key", clientKey);
		// Milliseconds since the epoch; getTids and getLastClientKey order by this column.
		values.put("dt", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private Cursor row(String imsi, String imei) {
		return getReadableDatabase().query(TABLE, new String[] { "tid", "client_key", "dt" }, WHERE,
				new String[] { imsi, imei }, null, null, null);
	}

	public String getTid(String imsi, String imei) {
		Cursor c = row(imsi, imei);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public String getKeyForTid(String imsi, String imei) {
		Cursor c = row(imsi, imei);
		try {
			return c.moveToFirst() ? c.getString(1) : null;
		} finally {
			c.close();
		}
	}

	public long getTidTime(String imsi, String imei) {
		Cursor c = row(imsi, imei);
		try {
			// No matching row gives 0 here, where the string getters give null.
			return c.moveToFirst() ? c.getLong(2) : 0;
		} finally {
			c.close();
		}
	}

	public void delete(String imsi, String imei) {
		getWritableDatabase().delete(TABLE, WHERE, new String[] { imsi, imei });
	}

	public List<String> getTids() {
		List<String> tids = new ArrayList<String>();
		// Newest first by saved time; an empty table gives an empty list, not null.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "tid" }, null, null, null, null, "dt desc");
		try {
			while (c.moveToNext()) {
				tids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return tids;
	}

	/** 最近保存的一行的 client_key。 */
	public String getLastClientKey() {
		// Looks across every IMSI/IMEI pair rather than one device pair, and gives null when the
		// table is empty.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "client_key" }, null, null, null, null,
				"dt desc", "1");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
