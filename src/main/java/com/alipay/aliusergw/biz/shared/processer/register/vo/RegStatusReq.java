/*
 * Gateway request that checks an SMS code during registration.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 校验短信验证码和手机状态
 */
public class RegStatusReq extends GwCommonReq {
    public String smsCode;
}
