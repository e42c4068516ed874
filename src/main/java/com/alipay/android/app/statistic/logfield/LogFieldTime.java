/*
 * Time field formatting a trace id followed by the client time, two values.
 */
package com.alipay.android.app.statistic.logfield;

import com.alipay.android.app.assist.MspAssistUtil;

/**
 * 时间信息字段
 * 
 */
public class LogFieldTime extends LogField {
	// 客户端本地时间
	private String time;
	// trid
	private String traceId;

	public LogFieldTime() {
		super("time");
	}
	
	public LogFieldTime(String time) {
		super("time");
		this.time = time;
		// The trace id is fetched only in this constructor. The no-arg constructor leaves both
		// values null, which format prints as placeholders.
		traceId = MspAssistUtil.getTrId();
	}

	@Override
	public String format() {
		// The trace id comes first even though the constructor takes the time first.
		return format(traceId,time);
	}

	@Override
	public String getDefault() {
		return getDefault(2);
	}

}
