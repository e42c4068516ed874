/*
 * mtop response wrapper; getData narrows the inherited type to
 * MtopRegisterInitcontextResponseData, a list of letter-grouped country codes, and setData fills
 * it.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 注册初始化的mtop应答
 */
public class MtopRegisterInitcontextResponse extends BaseOutDo {
    private MtopRegisterInitcontextResponseData data;

    @Override
    public MtopRegisterInitcontextResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterInitcontextResponseData data) {
        this.data = data;
    }
}
