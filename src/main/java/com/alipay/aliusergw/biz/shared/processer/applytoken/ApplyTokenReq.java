/*
 * Serializable request fields for applying for a token: sid, ecode, sign and an externParams map.
 */
package com.alipay.aliusergw.biz.shared.processer.applytoken;

import java.io.Serializable;
import java.util.Map;

/**
 * 申请登录token
 */
public class ApplyTokenReq implements Serializable {
    private static final long serialVersionUID = 1L;

    public String sid;
    public String ecode;
    public String sign;
    public Map<String, String> externParams;
}
