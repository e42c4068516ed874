/*
 * Holds a tid, client key and timestamp, and keeps one shared in-memory copy in sInstance that
 * mirrors a database row keyed by the device's IMSI and IMEI. createTid builds detached values,
 * and save copies one into the shared copy and writes it through TidDbHelper. getTidInfo returns
 * the shared copy while its tid is valid hex; otherwise it reloads from the database. delete
 * clears both the shared copy and the row, so the next getTidInfo reloads.
 */
package com.alipay.android.app.tid;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.util.List;

public class TidInfo {
	private String mTid;// tid唯一code

	private String mKey;

	private long mTime;

	private static TidInfo sInstance;

	private TidInfo() {

	}

	/**
	 * Returns null unless both tid and key are non-empty; the result stays apart from the shared
	 * copy until save is called.
	 */
	public static TidInfo createTid(String tid, String key, long time) {
		TidInfo result = null;
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(tid)) {
			result = new TidInfo();
			result.mTid = tid;
			result.mKey = key;
			result.mTime = time;
		}
		return result;
	}

	public String getTid() {
		return mTid;
	}

	public String getClientKey() {
		return mKey;
	}

	public long getTimestamp() {
		return mTime;
	}

	public void setTid(String tid) {
		mTid = tid;
	}

	public void setClientKey(String key) {
		mKey = key;
	}

	public void resetClientKey() {
		mKey = getTidKey();
	}

	public void setTimestamp(long time) {
		mTime = time;
	}

	private static synchronized void createMainTidInfo() {
		if (sInstance == null) {
			sInstance = new TidInfo();
		}
	}

	public synchronized void save(Context context) {

		// A tid that fails the hex check makes save do nothing, leaving the shared copy and the
		// row unchanged.
		if (checkTidFormat(mTid)) {
			synchronized (TidInfo.class) {
			createMainTidInfo();

			sInstance.mTid = this.mTid;
			sInstance.mKey = this.mKey;
			sInstance.mTime = this.mTime;
			TidDbHelper dbHelper = new TidDbHelper(context);

			try {
				String imsi = DeviceInfo.getInstance(context).getIMSI();
				String imei = DeviceInfo.getInstance(context).getIMEI();

				// A failure here is logged and swallowed, so the shared copy can already hold the
				// new values while the row does not.
				dbHelper.saveTid(imsi, imei, sInstance.mTid, sInstance.mKey);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			} finally {
				dbHelper.close();
			}
			}
		}
	}

	public boolean isEmpty() {
		return TextUtils.isEmpty(mTid);
	}

	public boolean isEmptyLocal() {
		// Requires that save or getTidInfo has run first, since sInstance starts as null.
		return TextUtils.isEmpty(sInstance.mTid);
	}

	public static synchronized TidInfo getTidInfo() {
		if (sInstance != null && checkTidFormat(sInstance.mTid)) {
			return sInstance;
		}

		String tid = null;
		String clientKey = null;
		long lastTime = 0;
		Context context = GlobalContext.getInstance().getContext();
		TidDbHelper dbHelper = new TidDbHelper(context);

		try {
			String imsi = DeviceInfo.getInstance(context).getIMSI();
			String imei = DeviceInfo.getInstance(context).getIMEI();

			long start = System.currentTimeMillis();

			tid = dbHelper.getTid(imsi, imei);
			LogUtils.record(1, "phonecashiermsp", "TidInfo.getTidInfo", "tidtime db:"
					+ (System.currentTimeMillis() - start));
			LogUtils.record(1, "phonecashiermsp", "TidInfo.getTidInfo", "db.getTid imsi imei" + imsi
					+ " " + imei);
			LogUtils.record(1, "phonecashiermsp", "TidInfo.getTidInfo", "db.getTid" + tid);
			if (checkTidFormat(tid)) {
				clientKey = dbHelper.getKeyForTid(imsi, imei);
				lastTime = dbHelper.getTidTime(imsi, imei);
			} else {
				// A stored tid that is missing or not hex is removed, so this load yields a null
				// tid and a zero time.
				dbHelper.delete(imsi, imei);
				clientKey = null;
				tid = null;
				lastTime = 0;
			}
		} catch (Exception e) {
		} finally {
			dbHelper.close();
			createMainTidInfo();
			// A key from the database wins; if there is none, an existing in-memory key is kept,
			// and a new key is generated only when both are empty.
			if (TextUtils.isEmpty(clientKey) && TextUtils.isEmpty(sInstance.mKey)) {
				sInstance.mKey = getTidKey();
			} else if (TextUtils.isEmpty(clientKey) && !TextUtils.isEmpty(sInstance.mKey)) {
				// keep the existing in-memory key
			} else {
				sInstance.mKey = clientKey;
			}
			sInstance.mTime = lastTime;
			sInstance.mTid = tid;
		}
		return sInstance;
	}

	public static synchronized void delete() {
		if (sInstance != null) {
			sInstance.mTid = null;
			sInstance.mKey = getTidKey();
			sInstance.mTime = 0;
			sInstance = null;
		}
		Context context = GlobalContext.getInstance().getContext();
		String imsi = DeviceInfo.getInstance(context).getIMSI();
		String imei = DeviceInfo.getInstance(context).getIMEI();
		TidDbHelper dbHelper = new TidDbHelper(context);
		dbHelper.delete(imsi, imei);
		dbHelper.close();
	}

	/**
	 * Returns null rather than throwing when the lookup fails.
	 */
	public static List<String> getTids() {
		Context context = GlobalContext.getInstance().getContext();
		TidDbHelper dbHelper = new TidDbHelper(context);
		try {
			List<String> tids = dbHelper.getTids();
			return tids;
		} catch (Exception e) {
			return null;
		} finally {
			dbHelper.close();
		}
	}

	public static String getTidKey() {
		// For 1700000000000 ms the hex is 18bcfe56800, eleven digits, so the last ten, 8bcfe56800,
		// are kept.
		String key = Long.toHexString(System.currentTimeMillis());
		if (key.length() > 10) {
			key = key.substring(key.length() - 10);
		}
		return key;
	}

	public static String getLastDbClientKey(Context context) {
		TidDbHelper dbHelper = new TidDbHelper(context);
		try {
			String clientKey = dbHelper.getLastClientKey();
			return clientKey;
		} catch (Exception e) {
			return null;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Accepts only non-empty strings of hex digits in either case: "0aF" passes, while "" and
	 * "12g" fail.
	 */
	public static boolean checkTidFormat(String tid) {
		if (TextUtils.isEmpty(tid)) {
			return false;
		}

		for (int i = 0; i < tid.length(); i++) {
			char tmp = tid.charAt(i);
			if (tmp >= '0' && tmp <= '9' || tmp >= 'a' && tmp <= 'f' || tmp >= 'A' && tmp <= 'F') {
				continue;
			}
			return false;
		}
		return true;
	}

}
