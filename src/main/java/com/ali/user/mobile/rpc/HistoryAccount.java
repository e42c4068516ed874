/*
 * Plain serializable record of a login kept on the device; all fields are public and set directly,
 * with no validation.
 */
package com.ali.user.mobile.rpc;

import java.io.Serializable;

/**
 * 本机保存的登录历史账号
 */
public class HistoryAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userInputName;
    public long userId;
    public String tokenKey;
    public String loginType;
    public long alipayHid;
    public String headImg;
    public long loginTime;
}
