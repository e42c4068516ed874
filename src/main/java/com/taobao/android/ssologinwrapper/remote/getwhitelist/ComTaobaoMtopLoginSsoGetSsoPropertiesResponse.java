/*
 * Response for getSsoProperties; getData narrows the base type's data to the SSO settings payload.
 */
package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * getSsoProperties 的返回
 */
public class ComTaobaoMtopLoginSsoGetSsoPropertiesResponse extends BaseOutDo {
	private ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data;

	@Override
	public ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData getData() {
		return this.data;
	}

	public void setData(ComTaobaoMtopLoginSsoGetSsoPropertiesResponseData data) {
		this.data = data;
	}
}
