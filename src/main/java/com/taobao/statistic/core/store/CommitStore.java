package com.taobao.statistic.core.store;

/**
 * A key-value store whose changes are kept in memory until commit writes them out.
 */
public interface CommitStore {

	void putString(String key, String value);

	void putLong(String key, long value);

	/**
	 * Null when the key is absent.
	 */
	String getString(String key);

	void remove(String key);

	void commit();
}
