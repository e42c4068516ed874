package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 申请登录token的应答，返回值为token
 */
public class MtopMLoginTokenServiceResponseData extends BaseMtopResponseData<String> {
}
