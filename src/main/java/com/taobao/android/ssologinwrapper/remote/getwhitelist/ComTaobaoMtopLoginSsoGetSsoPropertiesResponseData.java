/*
 * SSO settings payload. The whitelist is stored as strings and turned into Signature objects on
 * each call to getSignatures.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import android.content.pm.Signature;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * sso 配置：是否支持 https、ssoToken 过期时间（秒）、配置版本和签名白名单（十六进制证书串）
 */
public class ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData implements IMTOPDataObject {
	public boolean httpsSupport;
	public long ssoExpireTime;
	public String version;
	private String[] signatures;

	public void setSignatures(String[] signatures) {
		this.signatures = signatures;
	}

	/**
	 * 白名单证书，服务端未返回时为 null
	 */
	public Signature[] getSignatures() {
		if (signatures == null) {
			return null;
		}
		// A new array is built on each call, so callers changing it leave the stored strings
		// untouched.
		Signature[] result = new Signature[signatures.length];
		for (int i = 0; i < signatures.length; i++) {
			result[i] = new Signature(signatures[i]);
		}
		return result;
	}
}
