package com.alipay.aliusergw.biz.shared.processer.asologin;

/**
 * Session data returned after a successful login.
 */
public class LoginResponseData{
    public String[] cookies;
    public String userId;
    /**
     * user nick
     */
    public String nick;
    public String sid;
    public String ssoToken;
    public long expires;
    /**
     * login time
     */
    public long loginTime;
    /**
     * user head pic link
     */
    public String headPicLink;
    /**
     * auto login token
     */
    public String autoLoginToken;
    public String ecode;
    
    public long havanaId;
    
    public String havanaSsoToken;
}
