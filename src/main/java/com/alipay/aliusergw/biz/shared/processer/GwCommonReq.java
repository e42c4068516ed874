/*
 * Serializable public fields shared by gateway requests: app and device identity, site, versions,
 * a token and a free-form externParams map.
 */
package com.alipay.aliusergw.biz.shared.processer;

import java.io.Serializable;
import java.util.Map;

/**
 * 网关请求的公共字段
 */
public class GwCommonReq implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String appKey;
    public int site;
    public String apdId;
    public String umidToken;
    public String ttid;
    public String token;
    public String productVersion;
    public String sdkVersion;
    public Map<String, String> externParams;
}
