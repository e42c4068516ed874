/*
 * Gateway reply to registration, returning the new loginId.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

/**
 * 注册应答
 */
public class RegisterRes extends GwCommonRes {
    public String loginId;
}
