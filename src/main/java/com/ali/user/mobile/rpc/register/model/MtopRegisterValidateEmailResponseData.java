package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 邮箱激活校验应答
 */
public class MtopRegisterValidateEmailResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
