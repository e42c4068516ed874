/*
 * Shared fields for member requests: app and SDK identity, device ids, site, a long t and a string
 * ext map.
 */
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 会员mtop请求的公共字段
 */
public class MemberRequestBase implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
    public int site;
    public long t;
    public Map<String, String> ext;
}
