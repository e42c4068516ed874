/*
 * Serializable result of a finished registration: the login id, an activation URL and a token.
 */
package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/**
 * 注册完成的返回值
 */
public class RegisterResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String loginId;
    public String activeUrl;
    public String token;
}
