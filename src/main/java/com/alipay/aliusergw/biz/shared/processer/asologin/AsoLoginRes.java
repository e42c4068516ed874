/*
 * Serializable reply holding a success flag, a memo message and a data string.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import java.io.Serializable;

/**
 * 免登应答
 */
public class AsoLoginRes implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean success;
    public String memo;
    public String data;
}
