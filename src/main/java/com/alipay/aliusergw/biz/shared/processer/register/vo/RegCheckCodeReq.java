/*
 * Gateway request for a registration image check code. It carries device, utdid, brand, system
 * type and jailbreak flag, plus raw environment JSON strings.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 获取注册图片验证码
 */
public class RegCheckCodeReq extends GwCommonReq {
    public String deviceId;
    public String utdid;
    public String mobileBrand;
    public String systemType;
    public String isPrisonBreak;
    public String alipayEnvJson;
    public String taobaoEnvJson;
}
