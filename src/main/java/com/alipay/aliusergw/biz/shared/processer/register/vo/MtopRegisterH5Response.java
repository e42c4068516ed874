/*
 * MTOP response wrapper for the H5 registration page address.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * H5注册页地址的mtop应答
 */
public class MtopRegisterH5Response extends BaseOutDo {
    private MtopRegisterH5ResponseData data;

    /**
     * Narrows the base getData return type, so callers receive the typed payload without a cast.
     */
    @Override
    public MtopRegisterH5ResponseData getData() {
        return data;
    }

    public void setData(MtopRegisterH5ResponseData data) {
        this.data = data;
    }
}
