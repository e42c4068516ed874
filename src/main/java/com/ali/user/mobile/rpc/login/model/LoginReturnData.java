/*
 * Serializable return value of a login call, holding redirect and check-code details, tokens, an
 * extension map and the session JSON, which is kept as a raw string in data.
 */
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录应答的返回值；data为登录成功后的会话JSON(LoginResponseData)
 */
public class LoginReturnData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String h5Url;
    public String showLoginId;
    public String scene;
    public String checkCodeUrl;
    public String checkCodeId;
    public String token;
    public Map<String, String> extMap;
    public String data;
    public String ssoToken;
    public String taobaoNick;
    /**
     * Nested key and salt pair; it stays null when the response carries no device token.
     */
    public DeviceTokenRO deviceToken;
    public String bindedToken;

    /**
     * 设备token，登录成功后保存，用于下次免密
     */
    public static class DeviceTokenRO implements Serializable {
        private static final long serialVersionUID = 1L;

        public String key;
        public String salt;
    }
}
