/*
 * Every code is 1, and each counts only within its own category.
 */
package com.alipay.security.mobile.auth;

/**
 * 认证器的类型、厂商和协议
 */
public class Constants {
	public static final int TYPE_FINGERPRINT = 1;
	public static final int VENDOR_SAMSUNG = 1;
	public static final int PROTOCOL_TYPE_NNL_FIDO = 1;
}
