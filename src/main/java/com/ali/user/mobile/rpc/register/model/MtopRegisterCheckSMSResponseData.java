package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 校验短信验证码的应答
 */
public class MtopRegisterCheckSMSResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
