/*
 * Request for the invalidSsoToken mtop call. The name and version fields identify the API; ttid,
 * umidToken, apdid and ssoToken are filled by setters and stay null otherwise.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 退出登录时通知服务端作废 ssoToken
 */
public class ComTaobaoMtopLoginSsoInvalidSsoTokenRequest implements IMTOPDataObject {
	private String API_NAME = "com.taobao.mtop.login.sso.invalidSsoToken";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String ttid = null;
	private String umidToken = null;
	private String apdid = null;
	private String ssoToken = null;
	public void setTtid(String ttid) {
		this.ttid = ttid;
	}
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
