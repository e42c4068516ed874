package com.taobao.statistic.core.storage;

import java.util.Map;

/**
 * The full store interface; it is also the store under its shorter name, so both names reach the same
 * files.
 */
public interface CommitStore extends com.taobao.statistic.core.store.CommitStore {

	/**
	 * 0 when the key is absent or not a number.
	 */
	int getInt(String key);

	void putInt(String key, int value);

	/**
	 * 0 when the key is absent or not a number.
	 */
	long getLong(String key);

	void clear();

	/**
	 * Drops changes not committed and reads the stored values again, which another process may have
	 * written.
	 */
	void reload();

	/**
	 * A copy of every entry, as a HashMap.
	 */
	Map<String, ?> getAll();
}
