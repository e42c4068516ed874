package com.ut.mini.core;

import com.alibaba.mtl.log.config.Config;
import com.ut.mini.UTMCLogFieldsScheme;
import com.ut.mini.UTMCStatConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Entry of the UT-mini log pipeline: commit turns an event into a log line in the store, and the
 * transfer flushes the store to the log server every Config.FOREGROUND_PERIOD ms.
 */
public class UTMCLogTransferMain {
	private static final UTMCLogTransferMain instance = new UTMCLogTransferMain();

	final LogUploader uploader = new LogUploader();
	private Timer timer = null;

	public static UTMCLogTransferMain getInstance() {
		return instance;
	}

	/**
	 * Starts the periodic transfer once; a null store keeps the store set before.
	 */
	public synchronized void transferLog(LogStore store) {
		if (store != null) {
			uploader.logStore = store;
		}
		if (timer == null) {
			timer = new Timer("UTMCLogTransfer", true);
			timer.schedule(new FlushTask(uploader), Config.FOREGROUND_PERIOD, Config.FOREGROUND_PERIOD);
		}
	}

	/**
	 * Stops the periodic transfer; what is stored stays.
	 */
	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Transfers now, outside the period.
	 */
	public void flush() {
		uploader.flush();
	}

	public LogFilter getFilter() {
		return uploader.filter;
	}

	/**
	 * Stores one event with the app, device and user fields; false while no store is set.
	 */
	public boolean commit(String page, int eventId, Object arg1, Object arg2, Object arg3, String... args) {
		LogStore store = uploader.logStore;
		if (store == null) {
			return false;
		}
		UTMCStatConfig config = UTMCStatConfig.getInstance();
		Map<String, String> fields = new HashMap<String, String>(DeviceInfo.getDeviceInfo(config.getContext()));
		fields.put(UTMCLogFieldsScheme.APPKEY.toString(), config.getAppkey());
		fields.put(UTMCLogFieldsScheme.CHANNEL.toString(), config.getChannel());
		fields.put(UTMCLogFieldsScheme.USERNICK.toString(), config.getUsernick());
		fields.put(UTMCLogFieldsScheme.USERID.toString(), config.getUserid());
		fields.put(UTMCLogFieldsScheme.RECORD_TIMESTAMP.toString(), String.valueOf(System.currentTimeMillis()));
		fields.put(UTMCLogFieldsScheme.PAGE.toString(), page);
		fields.put(UTMCLogFieldsScheme.EVENTID.toString(), String.valueOf(eventId));
		fields.put(UTMCLogFieldsScheme.ARG1.toString(), arg1 == null ? null : arg1.toString());
		fields.put(UTMCLogFieldsScheme.ARG2.toString(), arg2 == null ? null : arg2.toString());
		fields.put(UTMCLogFieldsScheme.ARG3.toString(), arg3 == null ? null : arg3.toString());
		StringBuilder kvs = new StringBuilder();
		for (int i = 0; args != null && i < args.length; i++) {
			kvs.append(i > 0 ? "," : "").append(args[i]);
		}
		fields.put(UTMCLogFieldsScheme.ARGS.toString(), kvs.toString());
		store.add(LogParser.formatLog(fields));
		return true;
	}
}
