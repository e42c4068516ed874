package com.alipay.aliusergw.biz.shared.processer.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * 网关统一登录应答，字段同mtop登录应答
 */
public class UnifyLoginRes extends MtopMloginServiceLoginResponseData {
}
