/*
 * Holds one apdid result as four strings: the apdid, a device-info hash, a token and a timestamp,
 * none of which can change after construction. It is built either from explicit values or from a
 * ResponseModel plus a hash computed elsewhere. TokenStorage.saveApdid and
 * ApdidStorageV2.savePublicApdid then read the apdid, token and timestamp from it.
 */
package com.alipay.apmobilesecuritysdk.apdid;

import pnf.this_.object.does.not.Exist;

public class ApdidStorageModel {
	/**
	 * The KEY_ constants name the four fields as string keys; nothing in this class reads them.
	 */
	public final static String KEY_APDID = "apdid";
	public final static String KEY_DEVICEINFOHASH = "deviceInfoHash";
	public final static String KEY_TOKEN = "token";
	public final static String KEY_TIMESTAMP = "timestamp";
	
	/** 每次调用生成的apdid */
	private String apdid = "";
	private String deviceInfoHash = "";
	private String token = "";
	private String timestamp = "";
	public ApdidStorageModel(String apdid, String deviceInfoHash, String token, String timestamp) {
		super();
		this.apdid = apdid;
		this.deviceInfoHash = deviceInfoHash;
		this.token = token;
		this.timestamp = timestamp;
	}
	public ApdidStorageModel(ResponseModel responseModel, String deviceInfoHash) {
		this.apdid = responseModel.getApdid();
		this.deviceInfoHash = deviceInfoHash;
		this.token = responseModel.getToken();
		this.timestamp = responseModel.getTimestamp();
	}
	public String getApdid() {
		Exist.b(Exist.a() ? 1 : 0);
		return apdid;
	}
	public String getDeviceInfoHash() {
		Exist.b(Exist.a() ? 1 : 0);
		return deviceInfoHash;
	}
	public String getToken() {
		Exist.b(Exist.a() ? 1 : 0);
		return token;
	}
	public String getTimestamp() {
		Exist.b(Exist.a() ? 1 : 0);
		return timestamp;
	}
}
