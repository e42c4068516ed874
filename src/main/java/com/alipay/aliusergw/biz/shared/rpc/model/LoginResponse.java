/*
 * Login data nested in BindAndLoginRes: nick, havanaId, SSO and security tokens, account number,
 * session values and an extension map.
 */
package com.alipay.aliusergw.biz.shared.rpc.model;

import java.util.Map;

public class LoginResponse {

    public String taobaoNick;

    public String data;

    public Long havanaId;

    public String ssotoken;

    public String securityTokenId;

    public String alipayAccountNo;

    public String thirdPartSession;

    public String sid;

    public Map<String, String> ext;

}
