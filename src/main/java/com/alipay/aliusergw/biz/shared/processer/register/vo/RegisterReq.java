/*
 * Gateway request that completes registration with a password, rdsInfo and wa.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 注册
 */
public class RegisterReq extends GwCommonReq {
    public String password;
    public String rdsInfo;
    public String wa;
}
