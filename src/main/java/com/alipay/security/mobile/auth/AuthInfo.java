/*
 * Each value, e.g. Constants.TYPE_FINGERPRINT, is passed in only at construction.
 */
package com.alipay.security.mobile.auth;

/**
 * 认证器信息：类型、厂商、协议、版本和机型（在此无人读取）
 */
public class AuthInfo {

	public AuthInfo(int type, int vendor, int protocol, int version, String model) {
	}
}
