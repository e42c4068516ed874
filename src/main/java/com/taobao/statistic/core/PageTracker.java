package com.taobao.statistic.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 页面跟踪: the open pages and the session. Entering a page commits its create event (status bit 2);
 * leaving it commits its resident time (1004). The current page is the last one entered that is still
 * open. Events without a page of their own go to the current page, else to the last recorded page.
 */
public class PageTracker {
	private final ExecProxy execProxy;
	/** page name to {enter time, event status} */
	private final LinkedHashMap<String, long[]> openPages = new LinkedHashMap<String, long[]>();
	private String recordedPage = "-";
	private long sessionStart = System.currentTimeMillis();
	private long sessionEnd = 0;

	PageTracker(ExecProxy execProxy) {
		this.execProxy = execProxy;
	}

	public synchronized void enterPage(String page, String referrer, String type, String... args) {
		openPages.remove(page);
		openPages.put(page, new long[]{System.currentTimeMillis(), 2});
		execProxy.commit(page, ExecProxy.PAGE_CREATE, referrer, type, null, args);
	}

	/**
	 * A page that is not open leaves with resident time 0.
	 */
	public synchronized void leavePage(String page, String... args) {
		long[] open = openPages.remove(page);
		long residentTime = open == null ? 0 : System.currentTimeMillis() - open[0];
		execProxy.commit(page, ExecProxy.PAGE_LEAVE, residentTime, null, null, args);
	}

	private long[] current() {
		return openPages.isEmpty() ? null : openPages.get(getPageKey());
	}

	/**
	 * The event bits of the current page (2 create, 4 start, 8 resume); 0 without one.
	 */
	public synchronized int getPageEventStatus() {
		return current() == null ? 0 : (int) current()[1];
	}

	/**
	 * The current page, or null.
	 */
	public synchronized String getPageKey() {
		return openPages.isEmpty() ? null : new ArrayList<String>(openPages.keySet()).get(openPages.size() - 1);
	}

	/**
	 * The current page, or "-".
	 */
	public synchronized String getPageName() {
		return openPages.isEmpty() ? "-" : getPageKey();
	}

	/**
	 * The page events without one of their own are committed under.
	 */
	public synchronized String getEventPage() {
		return openPages.isEmpty() ? recordedPage : getPageKey();
	}

	public synchronized long getResidentTime() {
		return current() == null ? 0 : System.currentTimeMillis() - current()[0];
	}

	/**
	 * The session's length in ms, up to its end or now.
	 */
	public synchronized Object getUninitInfo() {
		return (sessionEnd > 0 ? sessionEnd : System.currentTimeMillis()) - sessionStart;
	}

	public synchronized void recordPage(String page) {
		recordedPage = page;
	}

	public synchronized void endSession() {
		sessionEnd = System.currentTimeMillis();
	}

	/**
	 * Closes every page and starts a new session.
	 */
	public synchronized void clearSession() {
		openPages.clear();
		recordedPage = "-";
		sessionStart = System.currentTimeMillis();
		sessionEnd = 0;
	}
}
