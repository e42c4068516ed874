package com.taobao.statistic.module.data;

/**
 * Who took an upload lock, and when (ms).
 */
public class UploadLock {
	private final String owner;
	private final long timestamp;

	public UploadLock(String owner, long timestamp) {
		this.owner = owner;
		this.timestamp = timestamp;
	}

	public String getOwner() {
		return owner;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
