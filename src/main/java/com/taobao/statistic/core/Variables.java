package com.taobao.statistic.core;

/**
 * Run flags handed to the record manager: delayed marks an upload that was put off, which drains the
 * stored records in bigger packages.
 */
public class Variables {
	private boolean delayed = false;

	public boolean isDelayed() {
		return delayed;
	}

	public void setDelayed(boolean delayed) {
		this.delayed = delayed;
	}
}
