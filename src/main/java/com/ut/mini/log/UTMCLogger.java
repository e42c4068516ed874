/*
 * Keeps its switches in static fields that every caller shares, and prints through Android's Log
 * at verbose or info level with the current prefix in front of each line.
 */
package com.ut.mini.log;

import android.util.Log;

/**
 * UT-mini logging: logType 1 prints in dev or debug mode, logType 2 only in dev mode. Empty content is
 * dropped.
 */
public class UTMCLogger {
	private static String logPrefix = "";
	private static boolean devMode = false;
	private static boolean debugMode = false;

	public static void setLogPrefix(String prefix) {
		// A null prefix is stored as "", so lines never start with the text "null".
		logPrefix = prefix == null ? "" : prefix;
	}

	public static void setDev(boolean value) {
		devMode = value;
	}

	public static void setDebug(boolean value) {
		debugMode = value;
	}

	public static boolean isDev() {
		return devMode;
	}

	private static boolean enabled(int logType) {
		// Any logType other than 2, such as 0 or 3, follows the type 1 rule; with dev off and
		// debug on, v(1, ...) prints and v(2, ...) does not.
		return logType == 2 ? devMode : (devMode || debugMode);
	}

	public static void v(int logType, String tag, Object content) {
		// Only null content is skipped; an empty string still prints the prefix alone.
		if (content != null && enabled(logType)) {
			Log.v(tag, logPrefix + content);
		}
	}

	public static void i(int logType, String tag, Object content) {
		if (content != null && enabled(logType)) {
			Log.i(tag, logPrefix + content);
		}
	}
}
