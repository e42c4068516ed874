/*
 * Gateway RPC interface for mobile registration, with each method bound by @OperationType to a
 * named remote operation. The methods cover pre-verifying a mobile number, checking it together
 * with a code, fetching a check-code URL, verifying SMS and mobile status, verifying an email,
 * registering, applying for an SMS and listing country codes. Three different request types share
 * RegPreVerifyRes as their response.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;
import com.alipay.aliusergw.biz.shared.processer.GwCommonRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegCheckPhoneAndCodeReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterReq;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;

public interface MobileRegService {

	@OperationType("ali.user.gw.register.mobileRegPreVerify")
    public RegPreVerifyRes mobileRegPreVerify(RegPreVerifyReq regPreVerifyReq);
	@OperationType("ali.user.gw.register.mobilePreVerify.v2")
    public RegPreVerifyRes verifyMobileAndCheckCode(RegCheckPhoneAndCodeReq regCheckPhoneAndCodeReq);
	@OperationType("ali.user.gw.register.checkCode")
    public RegPreVerifyRes getCheckCodeUrl(RegCheckCodeReq regCheckCodeReq);
	@OperationType("ali.user.gw.register.verifySMSandMobileStatus")
	public RegStatusRes verifySMSandMobileStatus(RegStatusReq regStatusReq);
	@OperationType("ali.user.gw.register.verifyEmailAndVerification")
	public EmailActivateRes verifyEmailAndVerification(EmailActivateReq emailActivateReq);
	@OperationType("ali.user.gw.register.registerProcesser")
	public RegisterRes register(RegisterReq registerReq);
	
	/**
	 * This is the only operation here that takes two plain strings instead of a request object,
	 * and it returns the common GwCommonRes.
	 */
	@OperationType("ali.user.gw.applySMS")
	public GwCommonRes applySMS(String applyType, String partlyMobile);
	/**
	 * Takes the bare GwCommonReq, so only the common request fields are sent.
	 */
	@OperationType("ali.user.gw.countrycode.list")
    public RegMixRes getCountyCode(GwCommonReq getCountyCodeReq);
}
