/*
 * Gateway request that checks a mobile number, with its country code, against an image check code.
 * Raw environment JSON strings are sent with it.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 校验手机号和图片验证码
 */
public class RegCheckPhoneAndCodeReq extends GwCommonReq {
    public String countryCode;
    public String mobileNo;
    public String checkCode;
    public String alipayEnvJson;
    public String taobaoEnvJson;
}
