/*
 * Log field registered under the name "pagerender" that reports one activity name through the base
 * class format helper.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * 页面渲染字段：渲染的 Activity 名。
 */
public class LogFieldPageRender extends LogField {
	private String activityName;

	public LogFieldPageRender(String activityName) {
		super("pagerender");
		this.activityName = activityName;
	}

	@Override
	public String format() {
		return format(activityName);
	}

	@Override
	public String getDefault() {
		return getDefault(1);
	}
}
