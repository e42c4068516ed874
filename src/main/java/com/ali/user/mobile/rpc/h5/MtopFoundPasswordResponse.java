/*
 * mtop response wrapper; getData narrows the inherited type to MtopFoundPasswordResponseData, and
 * setData lets JSON conversion fill it.
 */
package com.ali.user.mobile.rpc.h5;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 找回密码H5地址的mtop应答
 */
public class MtopFoundPasswordResponse extends BaseOutDo {
    private MtopFoundPasswordResponseData data;

    @Override
    public MtopFoundPasswordResponseData getData() {
        return data;
    }

    public void setData(MtopFoundPasswordResponseData data) {
        this.data = data;
    }
}
