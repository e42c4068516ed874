package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

/**
 * 短信校验应答
 */
public class RegStatusRes extends GwCommonRes {
}
