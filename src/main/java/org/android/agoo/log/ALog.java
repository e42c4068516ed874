/*
 * Static logger that writes lines shaped module|subModule|key=value to android.util.Log. initALog
 * and setPrintLog set static state that every call reads. print drops a message when printing is
 * off or its level is below the set one. Otherwise it logs under the tag alone, or under
 * prefix.tag when a prefix is set.
 */
package org.android.agoo.log;

import android.util.Log;

/**
 * 按模块输出日志：格式为 前缀.模块|子模块|key=value...，只输出不低于设定级别的日志
 */
public final class ALog {

	private static String sTag = "ALog";
	private static String sPreTag = "";
	/**
	 * Starts at VERBOSE, so every level passes until initALog sets another.
	 */
	private static int sLevel = Log.VERBOSE;
	/**
	 * Volatile, so a switch made by setPrintLog on one thread is seen by logging calls on others.
	 */
	private static volatile boolean sPrintLog = true;

	private ALog() {
	}

	/**
	 * @param level android.util.Log的级别，低于它的日志不输出
	 */
	public static void initALog(String tag, String preTag, int level) {
		sTag = tag;
		// A null prefix is stored as "", which makes print use the bare tag.
		sPreTag = preTag == null ? "" : preTag;
		sLevel = level;
	}

	public static void setPrintLog(boolean printLog) {
		sPrintLog = printLog;
	}

	/** 输出调用者的方法名 **/
	public static void d() {
		print(Log.DEBUG, sTag, caller(), null);
	}

	public static void i() {
		print(Log.INFO, sTag, caller(), null);
	}

	public static void d(String module, String subModule, Object... args) {
		print(Log.DEBUG, module, subModule, null, args);
	}

	public static void i(String module, String subModule, Object... args) {
		print(Log.INFO, module, subModule, null, args);
	}

	public static void w(String module, String subModule, Object... args) {
		print(Log.WARN, module, subModule, null, args);
	}

	public static void w(String module, String subModule, Throwable throwable, Object... args) {
		print(Log.WARN, module, subModule, throwable, args);
	}

	public static void e(String module, String subModule, Object... args) {
		print(Log.ERROR, module, subModule, null, args);
	}

	public static void e(String module, String subModule, Throwable throwable, Object... args) {
		print(Log.ERROR, module, subModule, throwable, args);
	}

	private static String caller() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// stack[0] is caller() itself and stack[1] the d() or i() that called it, so stack[2] is
		// the code that logged; a shorter stack gives "".
		return stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() : "";
	}

	private static void print(int level, String module, String subModule, Throwable throwable, Object... args) {
		if (!sPrintLog || level < sLevel) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(module).append('|').append(subModule);
		// Args are read as key, value pairs and an odd last element is dropped, e.g. ("id", 5,
		// "x") appends only |id=5.
		for (int i = 0; args != null && i + 1 < args.length; i += 2) {
			sb.append('|').append(args[i]).append('=').append(args[i + 1]);
		}
		if (throwable != null) {
			sb.append('\n').append(Log.getStackTraceString(throwable));
		}
		// E.g. prefix "push" and tag "ALog" give the tag "push.ALog".
		Log.println(level, sPreTag.length() == 0 ? sTag : sPreTag + "." + sTag, sb.toString());
	}
}
