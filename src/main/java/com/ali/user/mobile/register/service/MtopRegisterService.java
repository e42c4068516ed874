/*
 * Declares the registration calls: fetching country-code context, checking a mobile number with a
 * check code, validating email, checking an SMS code, registering, fetching a check-code image URL
 * and fetching an H5 registration URL. Each returns a response-data object. The interface fixes no
 * call order, and implementations decide how requests are sent.
 */
package com.ali.user.mobile.register.service;

import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckSMSResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterImageCheckCodeResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterInitcontextResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterValidateEmailResponseData;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

/****
 * 该service 对从mtop服务端下发的响应信息进行统一处理
 *
 */
public interface MtopRegisterService {

    MtopRegisterInitcontextResponseData countryCodeRes();

    MtopRegisterCheckMobileResponseData verifyMobileAndCheckCode(String mobileno,String contry,String checkCode, String token);

    MtopRegisterValidateEmailResponseData verifyEmailAndVerification(String params);

    MtopRegisterCheckSMSResponseData verifySMSandMobileStatus(String mobileno, String sms);
    
    MtopRegisterResponseData register(String mobileno, String token);
    
    MtopRegisterImageCheckCodeResponseData getCheckCodeUrl(String scrip);

    public MtopRegisterH5ResponseData  getRegisterH5Url();

    /**
     * This overload also supplies a loginId, which the no-argument form omits.
     */
    public MtopRegisterH5ResponseData  getRegisterH5Url(String loginId);
    
}
