/*
 * Gateway RPC interface for SMS: one operation sends a code to a mobile number, and the other
 * verifies a code the user entered. Both answer with SmsGwRes.
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.sms.SendSmsGwReq;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.alipay.aliusergw.biz.shared.processer.sms.VerifySmsGwReq;

public interface SmsService {
	@OperationType("ali.user.gw.sms.sendSms")
	public SmsGwRes sendSms(SendSmsGwReq  req);
	@OperationType("ali.user.gw.sms.verifySms")
    public SmsGwRes verifySms(VerifySmsGwReq  req);
}
