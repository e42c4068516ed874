/*
 * Logging contract with verbose, debug, info, warn and error methods, each taking a tag and
 * message and optionally a throwable.
 */
package org.android.agoo.log;

/**
 * Agoo日志输出接口
 */
public interface Loggger {

	/**
	 * This debug form takes several message objects at once.
	 */
	void d(String tag, Object... msgs);

	void d(String tag, String msg);

	void d(String tag, String msg, Throwable tr);

	void i(String tag, String msg);

	void i(String tag, String msg, Throwable tr);

	void v(String tag, String msg);

	void v(String tag, String msg, Throwable tr);

	void w(String tag, String msg);

	void w(String tag, String msg, Throwable tr);

	void e(String tag, String msg);

	void e(String tag, String msg, Throwable tr);
}
