/*
 * Member request carrying the password for the final registration step.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

/**
 * 设置登录密码(RSA加密)
 */
public class SetPasswordRequest extends MemberRequestBase {
    public String password;
}
