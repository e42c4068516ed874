/*
 * Describes one page-update event: window name, network type, update type, status, a time and a
 * happen time. The six-argument constructor runs the no-argument one first, which passes
 * "pageUpdate" to the superclass and sets isSupportArray. The format method appends "-" as a
 * seventh value so the count matches getDefault(7).
 */
package com.alipay.android.app.statistic.logfield;

import com.pnf.dex2jar;

/**
 * 页面更新日志字段
 * 
 */
public class LogFieldWinUpdate extends LogField {

	/*
	 * 页面名称
	 */
	private String winName;

	private String netType;

	/*
	 * 更新类型
	 */
	private String updateType;

	/*
	 * 更新状态
	 */
	private String status;

	private String time;

	private String happenTime;

	public LogFieldWinUpdate() {
		super("pageUpdate");
		isSupportArray = true;
	}

	public LogFieldWinUpdate(String winName,String netType, String mode,
			String status, String time, String happenTime) {
		// Runs first so the id and the array flag are set before the fields are filled.
		this();
		this.winName = winName;
		this.netType = netType;
		this.updateType = mode;
		this.status = status;
		this.time = time;
		this.happenTime = happenTime;
	}

	@Override
	public String format() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return format(winName, netType, updateType, status, time, happenTime,
				"-");
	}

	@Override
	public String getDefault() {
		return getDefault(7);
	}

}
