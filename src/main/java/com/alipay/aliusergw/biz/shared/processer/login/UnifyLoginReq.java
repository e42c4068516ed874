/*
 * Serializable gateway unified-login request. It carries login id and password, check codes,
 * tokens, and device, network, screen and system details, plus raw environment JSON strings, all
 * as public fields with no logic. A processer fills it and passes it on as is.
 */
package com.alipay.aliusergw.biz.shared.processer.login;

import java.io.Serializable;
import java.util.Map;

/**
 * 网关统一登录请求
 */
public class UnifyLoginReq implements Serializable {
    /**
     * Fixed at 1 so serialized forms stay compatible while the field names and types are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public String accessPoint;
    public String apdid;
    public String appId;
    public String appKey;
    /**
     * The only primitive field, so an unset site reads as 0 rather than null.
     */
    public int site;
    public String deviceId;
    public String cellId;
    public String channel;
    public String clientPostion;
    public String clientType;
    public String alipayEnvJson;
    public String taobaoEnvJson;
    /**
     * Free-form string extras; null unless the caller sets a map.
     */
    public Map<String, String> externParams;
    public String IMEI;
    public String IMSI;
    public String isPrisonBreak;
    public String lacId;
    public String loginId;
    public String loginPwd;
    public String checkCodeId;
    public String checkCode;
    public String loginType;
    public String mobileBrand;
    public String mobileModel;
    public String productId;
    public String productVersion;
    public String scene;
    public String token;
    public String screenHigh;
    public String screenWidth;
    public String ssoToken;
    public String systemType;
    public String systemVersion;
    public String tid;
    public String ttid;
    public String umidToken;
    public String userAgent;
    public String utdid;
    public String validateTpye;
    public String wifiMac;
    public String wifiNodeName;
}
