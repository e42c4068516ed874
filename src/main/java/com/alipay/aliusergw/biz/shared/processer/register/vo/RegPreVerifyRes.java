/*
 * Gateway reply to the pre-check; checkCode holds an image check code address.
 */
package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

/**
 * 预校验应答，checkCode为图片验证码地址
 */
public class RegPreVerifyRes extends GwCommonRes {
    public String checkCode;
}
