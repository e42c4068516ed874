/*
 * Payload with the account's display name and logo address as plain public fields.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * ssoToken 对应账号的昵称和头像地址
 */
public class ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData implements IMTOPDataObject {
	public String accountName;
	public String logo;
}
