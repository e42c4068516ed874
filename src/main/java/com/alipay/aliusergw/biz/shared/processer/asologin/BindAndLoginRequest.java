package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.PasswordLoginRequest;

/**
 * Password login request that also carries an external account to bind and the page's risk data.
 */
public class BindAndLoginRequest extends PasswordLoginRequest{
    public boolean useBindedToken = true;
    public String externalAccount;
    public String alipayEnvJson;
    public String taobaoEnvJson;
}
