/*
 * Member request with a country code, a mobile number and an image check-code answer.
 */
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.login.model.MemberRequestBase;

/**
 * 手机号预校验/发送短信
 */
public class MobilePreCheckRequest extends MemberRequestBase {
    public String countryCode;
    public String mobileNum;
    public String imageCheckcode;
}
