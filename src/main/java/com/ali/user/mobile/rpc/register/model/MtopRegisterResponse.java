/*
 * mtop response wrapper; getData narrows the inherited type to MtopRegisterResponseData, which
 * carries a RegisterResult, and setData fills it.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 注册的mtop应答
 */
public class MtopRegisterResponse extends BaseOutDo {
    private MtopRegisterResponseData data;

    @Override
    public MtopRegisterResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterResponseData data) {
        this.data = data;
    }
}
