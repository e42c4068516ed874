/*
 * Supplies the device and app identifiers, as strings, that SSO remote requests are built from.
 */
package com.taobao.android.ssologinwrapper.remote;

/**
 * SSO 远程请求所需的设备和应用参数，由接入方实现。
 */
public interface ISsoRemoteRequestParam {
	String getTtid();

	String getImsi();

	String getImei();

	String getDeviceId();

	String getAppKey();

	String getApdid();

	String getServerTime();

	String getUmidToken();
}
