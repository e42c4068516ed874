/*
 * Copies the fields of a DeviceDataReportResult into a plain object and turns the string log
 * switch into a boolean. isTrueSuccess is a stricter success test than the raw flag.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import pnf.this_.object.does.not.Exist;

public class ResponseModel {
	private boolean isSuccess = false;
	private String apdid;
	private String token;
	private String timestamp;
	private String resultCode;
	/**
	 * Defaults to true, so a null report result leaves logging on; any non-null result overwrites
	 * this value.
	 */
	private boolean logSwitch = true;
	private String appListVersion;

	public ResponseModel(DeviceDataReportResult deviceDataReportResult) {
		if (deviceDataReportResult != null) {
			resultCode = deviceDataReportResult.resultCode;
			isSuccess = deviceDataReportResult.success;
			apdid = deviceDataReportResult.apdid;
			token = deviceDataReportResult.token;
			timestamp = deviceDataReportResult.currentTime;
			appListVersion = deviceDataReportResult.appListVer;
			// Only the exact string "1" turns the switch on; null, "0" or any other value gives
			// false.
			logSwitch = "1".equals(deviceDataReportResult.bugTrackSwitch) ? true : false;
		}
	}
	/**
	 * 只有明确返回成功，并且 apdid 不为空的情况下才认为成功。
	 */
	public boolean isTrueSuccess() {
		Exist.b(Exist.a() ? 1 : 0);
		// The blank check runs before the flag is read, so a reported success with a blank apdid
		// returns false here even though isSuccess returns true.
		if (CommonUtils.isBlank(apdid)) {
			return false;
		} else {
			return isSuccess;
		}
	}
	public boolean isSuccess() {
		Exist.b(Exist.a() ? 1 : 0);
		return isSuccess;
	}
	public String getApdid() {
		Exist.b(Exist.a() ? 1 : 0);
		return apdid;
	}
	public String getToken() {
		Exist.b(Exist.a() ? 1 : 0);
		return token;
	}
	public String getTimestamp() {
		Exist.b(Exist.a() ? 1 : 0);
		return timestamp;
	}
	public String getResultCode() {
		Exist.b(Exist.a() ? 1 : 0);
		return resultCode;
	}
	public boolean getLogSwitch() {
		Exist.b(Exist.a() ? 1 : 0);
		return logSwitch;
	}
	public String getAppListVersion() {
		Exist.b(Exist.a() ? 1 : 0);
		return appListVersion;
	}
}
