package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;

/**
 * 邮箱激活应答
 */
public class EmailActivateRes extends GwCommonRes {
}
