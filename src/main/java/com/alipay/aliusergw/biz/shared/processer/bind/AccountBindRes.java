/*
 * Serializable reply to an account bind request: a success flag and a memo string.
 */
package com.alipay.aliusergw.biz.shared.processer.bind;

import java.io.Serializable;

/**
 * 绑定账号的应答
 */
public class AccountBindRes implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;
    public String memo;
}
