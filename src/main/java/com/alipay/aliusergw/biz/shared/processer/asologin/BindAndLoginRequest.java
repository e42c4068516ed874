package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.PasswordLoginRequest;

/**
 * Password login request that also carries an external account to bind.
 */
public class BindAndLoginRequest extends PasswordLoginRequest{
    public boolean useBindedToken = true;
    public String externalAccount;
}
