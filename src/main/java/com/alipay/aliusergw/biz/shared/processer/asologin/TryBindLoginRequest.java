/*
 * Password login request extended with an external account, a bindedToken and a flag, true by
 * default, for using that token.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.PasswordLoginRequest;

public class TryBindLoginRequest extends PasswordLoginRequest{
	public String externalAccount;
	public String bindedToken;
	public boolean useBindedToken = true;
}
