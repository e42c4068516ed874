/*
 * Response of the bind-and-login calls: tokens, an H5 URL, a check-code URL and id (empty when no
 * code is needed), plus extension data.
 */
package com.alipay.aliusergw.biz.shared.rpc.model;

import java.util.Map;

/**
 * bindAndlogin和跨境ASOLogin调用响应
 */
public class BindASORes {

    /** 淘宝nick*/
    public String taobaoNick;
    /** h5页面的url*/
    public String h5Url;
    /** 20位有效的token*/
    public String token;
    /**tb ssotoken*/
    public String ssoToken;
    public String scene;
    /**
     *  短信码链接(为空无需填)
     */
    public String checkCodeUrl;
    /**
     *  短信验证码id(为空则无须短信码)
     */
    public String checkCodeId;

    public long hid;
    public String data;
    public Map<String, String> extMap;

}
