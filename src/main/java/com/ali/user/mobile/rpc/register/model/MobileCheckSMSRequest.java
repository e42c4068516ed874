/*
 * Member request carrying the SMS code the user typed in.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

/**
 * 校验短信验证码
 */
public class MobileCheckSMSRequest extends MemberRequestBase {
    public String checkcode;
}
