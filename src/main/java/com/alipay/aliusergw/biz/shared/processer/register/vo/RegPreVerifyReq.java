/*
 * Gateway request for the phone registration pre-check: country code, longonId, check code and
 * rdsInfo.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 手机注册预校验
 */
public class RegPreVerifyReq extends GwCommonReq {
    public String countryCode;
    public String longonId;
    public String checkCode;
    public String rdsInfo;
}
