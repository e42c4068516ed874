package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 注册应答
 */
public class MtopRegisterResponseData extends BaseMtopResponseData<RegisterResult> {
}
