package com.taobao.statistic;

/**
 * 统计常量
 */
public class StatisticConstants {

	/**
	 * Directory of the stores shared by every resource (UTGlobal, Rowan2, Rowan3).
	 */
	public static final String DEFAULT_CONFIG_DIR = ".UTSystemConfig/Global";

	/**
	 * Tags the page events that the shutdown chain commits for a page left incomplete.
	 */
	public static final String UNCOMPLETE_FLUSH_MARK = "UNCOMPLETE_FLUSH";
}
