/*
 * Response for getSsoViewInfo; getData narrows the base type's data to the payload with account
 * name and logo.
 */
package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * getSsoViewInfo 的返回
 */
public class ComTaobaoMtopLoginSsoGetSsoViewInfoResponse extends BaseOutDo {
	private ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData data;

	@Override
	public ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData getData() {
		return this.data;
	}

	public void setData(ComTaobaoMtopLoginSsoGetSsoViewInfoResponseData data) {
		this.data = data;
	}
}
