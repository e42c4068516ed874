package com.taobao.statistic.util;

/**
 * Same helpers as {@link StringUtil2}, under the name EasyTraceIntegrator imports.
 */
public class StringChecks extends StringUtil2 {
}
