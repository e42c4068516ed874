package com.taobao.statistic.core;

import com.ut.mini.core.UTMCLogTransferMain;

/**
 * Commits the SDK's events into the UT log store while the SDK runs and is enabled; it also keeps the
 * runtime state (1 running, 5 uninitialising, 8 shut down).
 */
public class ExecProxy {
	public static final int PAGE_CREATE = 1001;
	public static final int PAGE_START = 1002;
	public static final int PAGE_RESUME = 1003;
	public static final int PAGE_LEAVE = 1004;
	public static final int CTRL_CLICK = 2101;

	private final SdkRuntime runtime;
	private volatile boolean running = false;
	private volatile int state = 0;

	ExecProxy(SdkRuntime runtime) {
		this.runtime = runtime;
	}

	void start() {
		running = true;
		state = 1;
	}

	/**
	 * Later commits are dropped until the next start.
	 */
	public void shutdown() {
		running = false;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void commitPageCreate(String page, String mark) {
		commit(page, PAGE_CREATE, mark, null, null);
	}

	public void commitPageStart(String page, String mark) {
		commit(page, PAGE_START, mark, null, null);
	}

	public void commitPageResume(String page, String mark) {
		commit(page, PAGE_RESUME, mark, null, null);
	}

	public void commitEvent(String page, int eventId, Object arg) {
		commit(page, eventId, arg, null, null);
	}

	/**
	 * False when dropped: not running, or the SDK disabled (see ConfigValidator).
	 */
	public boolean commit(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
		if (!running || !runtime.getConfig().isEnableSdk()) {
			return false;
		}
		return UTMCLogTransferMain.getInstance().commit(page, eventId, arg1, arg2, arg3, args);
	}
}
