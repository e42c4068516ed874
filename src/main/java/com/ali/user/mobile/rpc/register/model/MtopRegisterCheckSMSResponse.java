/*
 * mtop response wrapper; getData narrows the inherited type to MtopRegisterCheckSMSResponseData,
 * and setData lets JSON conversion fill it.
 */
package com.ali.user.mobile.rpc.register.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 校验短信的mtop应答
 */
public class MtopRegisterCheckSMSResponse extends BaseOutDo {
    private MtopRegisterCheckSMSResponseData data;

    @Override
    public MtopRegisterCheckSMSResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterCheckSMSResponseData data) {
        this.data = data;
    }
}
