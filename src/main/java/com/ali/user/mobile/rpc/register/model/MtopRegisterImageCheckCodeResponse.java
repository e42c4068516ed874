/*
 * mtop response wrapper; getData narrows the inherited type to
 * MtopRegisterImageCheckCodeResponseData, whose returnValue is a String, and setData fills it.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 图片验证码的mtop应答
 */
public class MtopRegisterImageCheckCodeResponse extends BaseOutDo {
    private MtopRegisterImageCheckCodeResponseData data;

    @Override
    public MtopRegisterImageCheckCodeResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterImageCheckCodeResponseData data) {
        this.data = data;
    }
}
