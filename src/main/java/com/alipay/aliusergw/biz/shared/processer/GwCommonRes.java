/*
 * Serializable gateway reply holding a numeric status, a memo message and a token.
 */
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;

/**
 * 网关应答：resultStatus为200时成功，否则memo为提示
 */
public class GwCommonRes implements Serializable {
    private static final long serialVersionUID = 1L;

    public int resultStatus;
    public String memo;
    public String token;
}
