/*
 * MTOP output for tryBindLogin, whose getData override returns the typed try-bind-login response
 * data.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceTryBindLoginResponse extends BaseOutDo {
	private MtopMloginServiceTryBindLoginResponseData data;
	@Override
	public MtopMloginServiceTryBindLoginResponseData getData() {
		return data;
	}

	public void setData(MtopMloginServiceTryBindLoginResponseData data) {
		this.data = data;
	}
	
    
}
