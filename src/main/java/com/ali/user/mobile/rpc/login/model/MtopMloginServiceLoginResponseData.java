/*
 * Fixes returnValue to LoginReturnData and adds codeGroup to the shared response fields.
 */
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 登录应答，codeGroup为错误分组(如pwdError)
 */
public class MtopMloginServiceLoginResponseData extends BaseMtopResponseData<LoginReturnData> {
    public String codeGroup;
}
