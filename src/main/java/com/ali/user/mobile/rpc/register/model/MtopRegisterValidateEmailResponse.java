/*
 * mtop response wrapper; getData narrows the inherited type to
 * MtopRegisterValidateEmailResponseData, whose returnValue is a RegisterReturnValue, and setData
 * fills it.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 邮箱激活校验的mtop应答
 */
public class MtopRegisterValidateEmailResponse extends BaseOutDo {
    private MtopRegisterValidateEmailResponseData data;

    @Override
    public MtopRegisterValidateEmailResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterValidateEmailResponseData data) {
        this.data = data;
    }
}
