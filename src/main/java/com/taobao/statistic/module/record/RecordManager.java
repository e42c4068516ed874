package com.taobao.statistic.module.record;

import com.taobao.statistic.core.HardConfig;
import com.taobao.statistic.core.Variables;
import com.taobao.statistic.core.prefs.PersistentConfig;
import com.ut.mini.core.LogBatch;
import com.ut.mini.core.LogStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 记录管理: the stored records (one log line each, in the package store of the resource, keyed by
 * handler "R"+time+sequence so that key order is age order) and the packages they are uploaded in. The
 * app process takes records the service does not hold; the service takes only those it holds. The UT
 * transfer fetches records that neither uploader holds.
 */
public class RecordManager implements LogStore {
	private static final Object lock = new Object();
	private static final int PACKAGE_BYTES = 16 * 1024;
	private static int sequence = 0;

	private final HardConfig hardConfig;
	private final Variables variables;

	public RecordManager(HardConfig hardConfig, Variables variables) {
		this.hardConfig = hardConfig;
		this.variables = variables;
	}

	/**
	 * Records uploaded together: their handlers and their lines joined by "\n" as UTF-8.
	 */
	public static class RecordPackage {
		private final ArrayList<String> handlers;
		private final byte[] data;

		RecordPackage(ArrayList<String> handlers, byte[] data) {
			this.handlers = handlers;
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}

		public ArrayList<String> getHandlers() {
			return handlers;
		}
	}

	/**
	 * The record keys, oldest first, after reading the store again.
	 */
	private TreeSet<String> keys(PersistentConfig store) {
		store.reload();
		TreeSet<String> keys = new TreeSet<String>();
		for (Map.Entry<String, ?> e : store.getAll().entrySet()) {
			keys.add(e.getKey());
		}
		return keys;
	}

	@Override
	public void add(String log) {
		synchronized (lock) {
			PersistentConfig store = hardConfig.getPackageConfig();
			if (store != null) {
				store.reload();
				store.putString(String.format("R%013d%04d", System.currentTimeMillis(), sequence++ % 10000), log);
				store.commit();
			}
		}
	}

	/**
	 * The keys of the records not in excluded: what the upload service may take while the app uploads
	 * the excluded ones.
	 */
	public List<String> listHandlerKeys(List<String> excluded) {
		synchronized (lock) {
			PersistentConfig store = hardConfig.getPackageConfig();
			List<String> keys = new ArrayList<String>();
			if (store != null) {
				keys.addAll(keys(store));
				keys.removeAll(excluded);
			}
			return keys;
		}
	}

	/**
	 * The next package, oldest records first, up to 50 records (200 when delayed) and about 16 KB; null
	 * when no record is left. inService true takes only the serviceKeys records, false all others.
	 */
	public RecordPackage getRecordPackage(boolean inService, List<String> serviceKeys) {
		synchronized (lock) {
			PersistentConfig store = hardConfig.getPackageConfig();
			if (store == null) {
				return null;
			}
			int max = variables != null && variables.isDelayed() ? 200 : 50;
			ArrayList<String> handlers = new ArrayList<String>();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try {
				for (String key : keys(store)) {
					if (handlers.size() >= max || data.size() >= PACKAGE_BYTES) {
						break;
					}
					if (serviceKeys.contains(key) == inService) {
						String line = store.getString(key);
						if (data.size() > 0 && line.length() > 0) {
							data.write('\n');
						}
						data.write(line.getBytes("UTF-8"));
						handlers.add(key);
					}
				}
			} catch (java.io.IOException e) {
				return null;
			}
			return handlers.isEmpty() ? null : new RecordPackage(handlers, data.toByteArray());
		}
	}

	/**
	 * Deletes the records of an uploaded package.
	 */
	public void releaseRecordPackage(RecordPackage recordPackage) {
		remove(recordPackage.getHandlers().toArray(new String[0]));
	}

	@Override
	public LogBatch fetchBatch(int count) {
		synchronized (lock) {
			List<String> held = new ArrayList<String>(keys(hardConfig.getAppStore()));
			held.addAll(keys(hardConfig.getServiceStore()));
			List<String> records = listHandlerKeys(held);
			records = records.subList(0, Math.min(count, records.size()));
			String[] logs = new String[records.size()];
			PersistentConfig store = hardConfig.getPackageConfig();
			for (int i = 0; i < logs.length; i++) {
				logs[i] = store.getString(records.get(i));
			}
			return new LogBatch(records.toArray(new String[0]), logs);
		}
	}

	@Override
	public void remove(String[] records) {
		synchronized (lock) {
			PersistentConfig store = hardConfig.getPackageConfig();
			if (store != null) {
				store.reload();
				for (String record : records) {
					if (record != null && record.length() > 0) {
						store.remove(record);
					}
				}
				store.commit();
			}
		}
	}
}
