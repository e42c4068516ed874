package com.alipay.aliusergw.biz.shared.processer.register.vo;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * H5注册页地址的应答，返回值为地址
 */
public class MtopRegisterH5ResponseData extends BaseMtopResponseData<String> {
}
