/*
 * mtop response wrapper whose getData narrows the inherited return type to
 * MtopAccountCenterUrlResponseData; setData lets JSON conversion fill that field.
 */
package com.ali.user.mobile.rpc.h5;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 账户中心H5地址的mtop应答
 */
public class MtopAccountCenterUrlResponse extends BaseOutDo {
    private MtopAccountCenterUrlResponseData data;

    @Override
    public MtopAccountCenterUrlResponseData getData() {
        return data;
    }

    public void setData(MtopAccountCenterUrlResponseData data) {
        this.data = data;
    }
}
