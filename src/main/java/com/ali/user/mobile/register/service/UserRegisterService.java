/*
 * Declares the calls a client makes while registering an account. They cover the mobile path
 * (image check code, country codes, number and check-code verification, pre-verification, SMS
 * request and verification, final registration) and the email activation-link path. Each call
 * returns a gateway response object for the caller to inspect. The first string argument of most
 * methods is a registration source or token that the implementation forwards with the request.
 */
package com.ali.user.mobile.register.service;

import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

public interface UserRegisterService {

    /** 获取验证码对象 */
    public RegPreVerifyRes getCheckCodeUrl();

    /** 查询国家地区和区号接口 */
    public RegMixRes countryCodeRes();

    /** 验证手机号码、验证码 */
    public RegPreVerifyRes verifyMobileAndCheckCode(String source, String mobileNo, String countryCode, String checkCode, String regFrom);

    /** 手机注册预校验 */
    public RegPreVerifyRes mobileRegPreVerify(String source, String mobileNo, String countryCode, String checkCode, String rdsInfo);

    /** 请求短信验证码接口 */
    public GwCommonRes applySMS(String source, String appKey);

    /** 验证短信验证码 */
    public RegStatusRes verifySMSandMobileStatus(String source, String smsCode, String regFrom);

    /** 注册方法 */
    public RegisterRes register(String regSource, String password, String rdsInfo, String wuaResult);

    /** 邮箱方式：校验激活链接 */
	public EmailActivateRes verifyEmailAndVerification(String source, String url);

}
