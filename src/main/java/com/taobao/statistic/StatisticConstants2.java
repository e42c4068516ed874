package com.taobao.statistic;

/**
 * 统计常量
 */
public class StatisticConstants2 {

	/**
	 * Tags the page events that the shutdown chain commits for a page left incomplete.
	 */
	public static final String UNCOMPLETE_FLUSH_MARK = "UNCOMPLETE_FLUSH";
}
