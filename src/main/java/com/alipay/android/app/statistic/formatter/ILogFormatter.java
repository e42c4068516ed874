/*
 * Single-method contract whose format() returns the finished report text.
 */
package com.alipay.android.app.statistic.formatter;

/**
 * 把日志字段或记录格式化为上报文本。
 */
public interface ILogFormatter {
	String format();
}
