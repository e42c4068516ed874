/*
 * File-backed key-value store, one properties file per store name under the directory given (inside the
 * app's files directory, or on external storage). Instances naming the same file share one table in the
 * process; commit writes the file through a temporary file and a rename, and reload reads it again,
 * which is how the upload service process sees what the app process wrote.
 */
package com.taobao.statistic.core.prefs;

import android.content.Context;
import android.os.Environment;

import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.storage.CommitStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PersistentConfig implements CommitStore {

	private static final Map<String, Properties> tables = new HashMap<String, Properties>();

	private final File file;
	private final Properties values;
	private final boolean autoReload;

	/**
	 * @param autoReload read the file again before every read
	 * @param external keep the file on external storage instead of the app's files directory
	 */
	public PersistentConfig(Context context, String dir, String name, boolean autoReload, boolean external) {
		File root = external ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		this.file = new File(new File(root, dir), name + ".properties");
		this.autoReload = autoReload;
		synchronized (tables) {
			Properties table = tables.get(file.getAbsolutePath());
			if (table == null) {
				table = new Properties();
				tables.put(file.getAbsolutePath(), table);
				load(table);
			}
			this.values = table;
		}
	}

	private void load(Properties table) {
		table.clear();
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				table.load(in);
			} catch (IOException e) {
				Logger.e(1, "PersistentConfig", "read " + file, e);
			} finally {
				close(in);
			}
		}
	}

	private String get(String key) {
		synchronized (values) {
			if (autoReload) {
				load(values);
			}
			return key == null ? null : values.getProperty(key);
		}
	}

	private void put(String key, String value) {
		if (key != null && value != null) {
			synchronized (values) {
				values.setProperty(key, value);
			}
		}
	}

	@Override
	public String getString(String key) {
		return get(key);
	}

	@Override
	public void putString(String key, String value) {
		put(key, value);
	}

	@Override
	public int getInt(String key) {
		return (int) getLong(key);
	}

	@Override
	public void putInt(String key, int value) {
		put(key, String.valueOf(value));
	}

	@Override
	public long getLong(String key) {
		try {
			return Long.parseLong(get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void putLong(String key, long value) {
		put(key, String.valueOf(value));
	}

	@Override
	public void remove(String key) {
		synchronized (values) {
			values.remove(key);
		}
	}

	@Override
	public void clear() {
		synchronized (values) {
			values.clear();
		}
	}

	@Override
	public void reload() {
		synchronized (values) {
			load(values);
		}
	}

	@Override
	public Map<String, ?> getAll() {
		HashMap<String, String> all = new HashMap<String, String>();
		synchronized (values) {
			for (String key : values.stringPropertyNames()) {
				all.put(key, values.getProperty(key));
			}
		}
		return all;
	}

	@Override
	public void commit() {
		synchronized (values) {
			OutputStream out = null;
			File temp = new File(file.getPath() + ".tmp");
			try {
				file.getParentFile().mkdirs();
				out = new FileOutputStream(temp);
				values.store(out, null);
				out.close();
				out = null;
				if (!temp.renameTo(file)) {
					throw new IOException("rename " + temp);
				}
			} catch (IOException e) {
				Logger.e(1, "PersistentConfig", "write " + file, e);
			} finally {
				close(out);
			}
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}
}
