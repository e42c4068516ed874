package com.alipay.security.mobile.auth;

/**
 * 认证器信息：类型、厂商、协议、版本和机型
 */
public class AuthInfo {
	private int type;
	private int vendor;
	private int protocol;
	private int version;
	private String model;

	public AuthInfo(int type, int vendor, int protocol, int version, String model) {
		this.type = type;
		this.vendor = vendor;
		this.protocol = protocol;
		this.version = version;
		this.model = model;
	}

	public int getType() {
		return type;
	}

	public int getVendor() {
		return vendor;
	}

	public int getProtocol() {
		return protocol;
	}

	public int getVersion() {
		return version;
	}

	public String getModel() {
		return model;
	}
}
