/*
 * Response of the bindAndLogin operation: a nested LoginResponse with account data, tokens, an H5
 * URL, a check-code URL and id for when the user must enter a code, and an extension map.
 */
package com.alipay.aliusergw.biz.shared.rpc.model;

import java.util.Map;

/**
 * bindAndlogin和跨境ASOLogin调用响应
 */
public class BindAndLoginRes {

    /** 跨境账务结构*/
    public LoginResponse loginResponse;
    /** 20位的token*/
    public String token;
    /** h5页面的url*/
    public String h5Url;
    /** 从淘宝ssotoken交换出来的，跨境账号登录后分配的数据*/
    public String signToken;
    /**
     * 需要用户填写验证码时，获取验证码图片的url
     */
    public String ccUrl;
    /**
     * 需要用户填写验证码时，校验验证码code，需要checkCodeId
     */
    public String ccId;
    
    public String nextCode;
    
    public long havanaId;

    public Map<String, String> ext;

}
