/*
 * Member request carrying the activation link url that is to be checked.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

/**
 * 邮箱激活链接校验
 */
public class EmailVerifyRequest extends MemberRequestBase {
    public String url;
}
