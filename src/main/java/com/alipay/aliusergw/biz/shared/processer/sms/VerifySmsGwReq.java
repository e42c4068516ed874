/*
 * Gateway request to verify an SMS code: the common request fields plus the mobile number, the
 * code to check and the apdid.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

import java.io.Serializable;

public class VerifySmsGwReq extends GwCommonReq implements Serializable{

	public String mobile;//发送短信的目标手机号
	public String ackCode;//需要验证的code
	public String apdid;//设备指纹
	
}
