/*
 * MTOP output for bindAndLogin, whose getData override returns the typed bind-and-login response
 * data.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMloginServiceBindAndLoginResponse extends BaseOutDo {
	private MtopMloginServiceBindAndLoginResponseData data;
	
    @Override
    public MtopMloginServiceBindAndLoginResponseData getData() {
        return data;
    }

    public void setData(MtopMloginServiceBindAndLoginResponseData data) {
        this.data = data;
    }
}
