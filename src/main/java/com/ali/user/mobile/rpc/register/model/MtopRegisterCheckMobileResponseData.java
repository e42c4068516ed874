package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 手机号预校验/发短信的应答
 */
public class MtopRegisterCheckMobileResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
