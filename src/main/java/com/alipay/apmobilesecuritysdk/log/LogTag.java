/*
 * Builds one comma-separated log line: a millisecond timestamp taken when toString runs, then
 * model, package, SDK name, SDK version and three identifiers.
 */
package com.alipay.apmobilesecuritysdk.log;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.pnf.dex2jar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日志联测，第二列的Tag
 */
public class LogTag {

	private String model;
	private String pkgName;
	private String sdkName;
	private String sdkVersion;
	private String tid;
	private String utdid;
	private String apdid;

	public LogTag(String model, String pkgName, String sdkName, String sdkVersion, String tid, String utdid,
			String apdid) {
		this.model = model;
		this.pkgName = pkgName;
		this.sdkName = sdkName;
		this.sdkVersion = sdkVersion;
		this.tid = tid;
		this.utdid = utdid;
		this.apdid = apdid;
	}

	@Override
	public String toString() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 设置日期格式
		StringBuffer sb = new StringBuffer(sdf.format(Calendar.getInstance().getTime()));
		sb.append("," + model);
		sb.append("," + pkgName);
		sb.append("," + sdkName);
		sb.append("," + sdkVersion);
		// A 25-character tid is cut to its first 20 characters; a blank or shorter value is
		// appended whole. The next two fields follow the same rule.
		if (CommonUtils.isBlank(tid) || tid.length() < 20) {
			sb.append("," + tid);
		} else {
			sb.append("," + tid.substring(0, 20));
		}
		if (CommonUtils.isBlank(utdid) || utdid.length() < 20) {
			sb.append("," + utdid);
		} else {
			sb.append("," + utdid.substring(0, 20));
		}
		if (CommonUtils.isBlank(apdid) || apdid.length() < 20) {
			sb.append("," + apdid);
		} else {
			sb.append("," + apdid.substring(0, 20));
		}
		return sb.toString();
	}
}
