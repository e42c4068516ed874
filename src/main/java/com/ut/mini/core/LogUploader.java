package com.ut.mini.core;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Owns what a transfer needs: the log store, the stream filter and the batch size, which follows the
 * round-trip time. flush starts one TransferThread.
 */
class LogUploader {
	private static final Object transferLock = new Object();

	boolean transferring = false;
	LogStore logStore = null;
	int curPackRecordCount = 20;
	final Lock lock = new ReentrantLock();
	final LogFilter filter = new LogFilter();
	boolean translateEnabled = true;

	static Object getTransferLock() {
		return transferLock;
	}

	/**
	 * A reply within 1 s grows the batch by 20 (up to 200); one over 5 s halves it (down to 10).
	 */
	static int adjustPackRecordCount(LogUploader uploader, int count, long delayMs) {
		if (delayMs < 1000) {
			return Math.min(count + 20, 200);
		}
		return delayMs > 5000 ? Math.max(count / 2, 10) : count;
	}

	/**
	 * Nothing happens while no store is set.
	 */
	void flush() {
		if (logStore != null) {
			new TransferThread(this).start();
		}
	}
}
