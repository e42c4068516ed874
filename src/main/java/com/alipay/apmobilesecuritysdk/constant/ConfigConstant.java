/*
 * Holds string constants shared across the SDK; each is a compile-time literal with no logic
 * behind it.
 */
package com.alipay.apmobilesecuritysdk.constant;

public class ConfigConstant {

	public static final String SDK_VERSION = "3.0.2.20150906";

	public static final String SDK_NAME = "security-sdk-token";

	public static final String SD_FILE = ".SystemConfig";

	public static final String RPC_VERSION = "3";

	public static final String OS = "android";
}
