/*
 * Password-login request built on MemberRequestBase, adding credentials, a check-code answer, a
 * device-token key and signature, and scene and token fields.
 */
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

/**
 * 密码登录的请求
 */
public class PasswordLoginRequest extends MemberRequestBase {
    public String loginId;
    public String password;
    public String checkCode;
    public String checkCodeId;
    public String deviceTokenKey;
    public String deviceTokenSign;
    public long hid;
    public String scene;
    public String token;
    public long t;
    public Map<String, String> ext;
}
