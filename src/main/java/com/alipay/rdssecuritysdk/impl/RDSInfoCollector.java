/*
 * Gathers risk data for one page at a time. init resets the user info and the event list. Each
 * public event hook builds a JSON event with action, target and time and hands it to record.
 * getData assembles a fresh snapshot with the device environment and app details. Only the shared
 * list and usrInfo are touched under the class lock; event objects are built outside it.
 */
package com.alipay.rdssecuritysdk.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.rdssecuritysdk.constant.CONST;
import com.alipay.rdssecuritysdk.constant.DictionaryKeys;
import com.alipay.rdssecuritysdk.face.RDSInfoSDK;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RDS 数据采集：当前页面的用户信息、设备环境和页面内的操作事件（点击、按键、焦点、触屏），
 * 事件最多保留最近的 CONST.MAX_RECORD_SIZE 条。数据格式：
 * {"usr":{user,page,pagesrc,pagetime,…自定义参数},"env":{root,em,os},"sdkname","sdkver","appname","appver",
 * "events":[{action,target,tm,…}]}
 */
public class RDSInfoCollector {
	private static final String SDK_NAME = "rds";
	private static final String SDK_VERSION = "1.0";
	private static final String EVENTS = "events";

	/**
	 * Replaced by init for each page; it holds the caller's map plus the page start time.
	 */
	private static JSONObject usrInfo = new JSONObject();
	/**
	 * Kept oldest first; record drops entries from the head once the list is over
	 * CONST.MAX_RECORD_SIZE.
	 */
	private static final LinkedList<JSONObject> events = new LinkedList<JSONObject>();

	/**
	 * 进入新页面：记录用户信息和自定义参数，清空上一页面的事件
	 */
	public static synchronized void init(Context context, Map<String, String> m) {
		usrInfo = new JSONObject();
		events.clear();
		try {
			if (m != null) {
				for (Map.Entry<String, String> e : m.entrySet()) {
					// A caller key equal to USR_PAGETIME is overwritten by the time that is put
					// next.
					usrInfo.put(e.getKey(), e.getValue());
				}
			}
			usrInfo.put(DictionaryKeys.USR_PAGETIME, System.currentTimeMillis());
		} catch (JSONException e) {
			Log.w(CONST.LOG_TAG, e);
		}
	}

	public static void controlClick(View v) {
		JSONObject event = event(DictionaryKeys.EVENT_TYPE_CTRL, v);
		// Repeats the target and time under click-specific keys, beside the common target and tm.
		put(event, DictionaryKeys.EVENT_CTRL, target(v));
		put(event, DictionaryKeys.EVENT_CTRLTIME, System.currentTimeMillis());
		record(event);
	}

	public static void keyDown(View v, int keycode) {
		recordKey(v, String.valueOf(keycode), "code");
	}

	public static void keyDown(View v, char keycode) {
		recordKey(v, String.valueOf(keycode), "char");
	}

	public static void keyDown(View v, CharSequence keySeq) {
		// A null sequence is recorded as an empty key. The three overloads differ only in the key
		// type: "code", "char" or "seq".
		recordKey(v, keySeq == null ? "" : keySeq.toString(), "seq");
	}

	public static void onFocusChange(View v, boolean hasFocus) {
		JSONObject event = event(DictionaryKeys.EVENT_TYPE_FOCUS, v);
		put(event, DictionaryKeys.EVENT_FOCUS_TYPE, hasFocus ? "1" : "0");
		record(event);
	}

	public static void onTouchScreen(View v, MotionEvent motionEvent) {
		JSONObject event = event(DictionaryKeys.EVENT_TYPE_SCREEN, v);
		if (motionEvent != null) {
			JSONObject xy = new JSONObject();
			// Coordinates are cut to int: an x of 12.7 is stored as 12.
			put(xy, DictionaryKeys.CTRLXY_X, (int) motionEvent.getX());
			put(xy, DictionaryKeys.CTRLXY_Y, (int) motionEvent.getY());
			put(event, DictionaryKeys.EVENT_CTRLXY, xy);
		}
		record(event);
	}

	public static synchronized String getData(Context context) {
		JSONObject data = new JSONObject();
		try {
			data.put(DictionaryKeys.SECTION_USR_INFO, new JSONObject(usrInfo.toString()));
			JSONObject env = new JSONObject();
			env.put(DictionaryKeys.ENV_ROOT, isRooted() ? "1" : "0");
			env.put(DictionaryKeys.ENV_EMULATOR, isEmulator() ? "1" : "0");
			env.put(DictionaryKeys.ENV_OS, "android " + Build.VERSION.RELEASE);
			data.put(DictionaryKeys.SECTION_ENV_INFO, env);
			data.put(DictionaryKeys.SDK_NAME, SDK_NAME);
			data.put(DictionaryKeys.SDK_VERSION, SDK_VERSION);
			data.put(DictionaryKeys.APP_NAME, context.getPackageName());
			data.put(DictionaryKeys.APP_VERSION,
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			Log.w(CONST.LOG_TAG, e);
		}
		// This sits outside the try, so events are included even when an earlier field failed,
		// e.g. missing package info.
		put(data, EVENTS, new JSONArray(events));
		return data.toString();
	}

	private static void recordKey(View v, String key, String keyType) {
		JSONObject event = event(DictionaryKeys.EVENT_TYPE_KEY, v);
		put(event, DictionaryKeys.EVENT_KEY, key);
		put(event, DictionaryKeys.EVENT_KEY_TYPE, keyType);
		record(event);
	}

	private static JSONObject event(String type, View v) {
		JSONObject event = new JSONObject();
		put(event, DictionaryKeys.EVENT_ACTION, type);
		put(event, DictionaryKeys.EVENT_TARGET, target(v));
		put(event, DictionaryKeys.EVENT_TIME, System.currentTimeMillis());
		return event;
	}

	private static synchronized void record(JSONObject event) {
		// Appends first, then trims: with a limit of N, event N+1 removes the oldest so that N
		// remain.
		events.add(event);
		// 只保留最近的 MAX_RECORD_SIZE 条
		while (events.size() > CONST.MAX_RECORD_SIZE) {
			events.removeFirst();
		}
		// Debug mode also echoes each event to logcat.
		if (RDSInfoSDK.isDebug()) {
			Log.d(CONST.LOG_TAG, event.toString());
		}
	}

	/**
	 * 控件的资源 id 名称，没有 id 时用类名
	 */
	private static String target(View v) {
		if (v == null) {
			// A null view gives an empty target rather than failing.
			return "";
		}
		// Views without an id, or whose id has no resource entry (getResourceEntryName throws),
		// fall back to the simple class name, e.g. "Button".
		if (v.getId() != View.NO_ID) {
			try {
				return v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
			}
		}
		return v.getClass().getSimpleName();
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			Log.w(CONST.LOG_TAG, e);
		}
	}

	private static boolean isRooted() {
		// The device counts as rooted when an su binary exists in one of these three system paths.
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/" }) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	private static boolean isEmulator() {
		// Guesses an emulator from the build fingerprint and model text.
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator");
	}
}
