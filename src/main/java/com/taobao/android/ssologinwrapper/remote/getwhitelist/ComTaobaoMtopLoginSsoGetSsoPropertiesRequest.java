/*
 * Request for the getSsoProperties mtop call. Its only parameters are version and platform, which
 * default to null and 0.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 拉取 sso 配置：签名白名单、过期时间、是否支持 https；version 为本地已有的版本
 */
public class ComTaobaoMtopLoginSsoGetSsoPropertiesRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.mtop.login.sso.getSsoProperties";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String version = null;
	private long platform = 0;
	public void setVersion(String version) {
		this.version = version;
	}
	public void setPlatform(long platform) {
		this.platform = platform;
	}
}
