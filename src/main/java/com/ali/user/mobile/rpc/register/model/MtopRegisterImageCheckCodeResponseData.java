package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 图片验证码应答：返回图片地址
 */
public class MtopRegisterImageCheckCodeResponseData extends BaseMtopResponseData<String> {
}
