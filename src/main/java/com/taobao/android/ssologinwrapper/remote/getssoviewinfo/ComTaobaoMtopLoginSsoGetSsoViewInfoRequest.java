/*
 * Request for the getSsoViewInfo mtop call. The name and version fields identify the API, and the
 * setters fill umidToken, apdid and ssoToken, which stay null until set.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询 ssoToken 对应账号的展示信息（昵称、头像）
 */
public class ComTaobaoMtopLoginSsoGetSsoViewInfoRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.mtop.login.sso.getSsoViewInfo";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String umidToken = null;
	private String apdid = null;
	private String ssoToken = null;
	public void setUmidToken(String umidToken) {
		this.umidToken = umidToken;
	}
	public void setApdid(String apdid) {
		this.apdid = apdid;
	}
	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}
}
