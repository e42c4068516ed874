/*
 * Identifier field formatting tid, utdid and imei followed by two reserved placeholders, five
 * values in all.
 */
package com.alipay.android.app.statistic.logfield;

/**
 * 集成方上传的id信息
 */
public class LogFieldIds extends LogField {
	// tid
	private String tid;
	// utdid
	private String utdid;
	// imei
	private String imei;
	// 保留字段
	private String reserved = fieldValue;

	public LogFieldIds() {
		super("ids");
	}


	@Override
	public String format() {
		return format(tid, utdid, imei, reserved, reserved);
	}

	@Override
	public String getDefault() {
		// Width 5 matches the five values format emits.
		return getDefault(5);
	}

	public String getTid() {
		return getValue(tid);
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUtdid() {
		return getValue(utdid);
	}

	public void setUtdid(String utdid) {
		this.utdid = utdid;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}


}
