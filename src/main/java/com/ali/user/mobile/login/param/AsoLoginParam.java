/*
 * Serializable fields for an ASO login. UserLoginServiceImpl.asoLogin overwrites the app, device,
 * site, ttid and from fields before sending, so callers supply the rest, such as asoToken.
 */
package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.Map;

/**
 * ASO登录参数
 *
 */
public class AsoLoginParam implements Serializable {

    public String  asoToken;

    public String  umidToken;

    public String  deviceId;

    public String  utdid;

    public String  apdid;

    public int     site;

    public String  alipayEnvJson;

    public String  taobaoEnvJson;

    public String  appId;

    public String  ttid;

    public String  from;

    public String  appKey;

    /**
     * 透传参数
     */
    public Map<String, String> externParams;

}
