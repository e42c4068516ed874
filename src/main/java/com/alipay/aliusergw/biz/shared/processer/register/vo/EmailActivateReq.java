/*
 * Gateway request that checks an email activation link, passed as emailUrl.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

/**
 * 邮箱激活链接校验
 */
public class EmailActivateReq extends GwCommonReq {
    public String emailUrl;
}
