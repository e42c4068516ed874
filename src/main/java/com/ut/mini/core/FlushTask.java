/*
 * Timer task that asks the owning uploader to flush whenever it fires.
 */
package com.ut.mini.core;

import java.util.TimerTask;

class FlushTask extends TimerTask {
	final LogUploader host;

	FlushTask(LogUploader uploader) {
		this.host = uploader;
	}

	@Override
	public void run() {
		this.host.flush();
	}
}
