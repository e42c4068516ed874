/*
 * Serializable reply holding a success flag, a code and the returned value as a string.
 */
package com.alipay.aliusergw.biz.shared.processer.applytoken;

import java.io.Serializable;

/**
 * 申请登录token的应答
 */
public class ApplyTokenRes implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;
    public String code;
    public String returnValue;
}
