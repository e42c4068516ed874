package com.ut.mini.core;

/**
 * Where log lines wait for upload, each under a record id.
 */
public interface LogStore {

	void add(String log);

	/**
	 * Up to count of the oldest lines that no other uploader holds; an empty batch when there are none.
	 */
	LogBatch fetchBatch(int count);

	/**
	 * Removes these records; empty ids are skipped.
	 */
	void remove(String[] records);
}
