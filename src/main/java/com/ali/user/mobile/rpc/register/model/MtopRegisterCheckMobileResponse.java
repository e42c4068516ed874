/*
 * mtop response wrapper; getData narrows the inherited type to
 * MtopRegisterCheckMobileResponseData, whose returnValue is a RegisterReturnValue, and setData
 * fills it.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 手机号预校验的mtop应答
 */
public class MtopRegisterCheckMobileResponse extends BaseOutDo {
    private MtopRegisterCheckMobileResponseData data;

    @Override
    public MtopRegisterCheckMobileResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterCheckMobileResponseData data) {
        this.data = data;
    }
}
