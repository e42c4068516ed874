/*
 * Serializable value returned by the registration steps, carrying a session id, a login id and a
 * url.
 */
package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/**
 * 注册过程的返回值：会话、登录名、H5地址
 */
public class RegisterReturnValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sessionId;
    public String loginId;
    public String url;
}
