package com.ut.mini.core;

/**
 * A batch fetched from the log store: record ids and their log lines, index for index.
 */
public class LogBatch {
	private final String[] records;
	private final String[] logs;

	public LogBatch(String[] records, String[] logs) {
		this.records = records;
		this.logs = logs;
	}

	public int size() {
		return records.length;
	}

	public String[] getRecords() {
		return records;
	}

	public String[] getLogs() {
		return logs;
	}
}
