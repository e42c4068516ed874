/*
 * Gateway SMS-send request: the common gateway request fields plus a target mobile number and a
 * type.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import com.alipay.aliusergw.biz.shared.processer.GwCommonReq;

import java.io.Serializable;

public class SendSmsGwReq extends GwCommonReq implements Serializable{

	public String mobile;//发送短信的目标手机号
	public String type;
	
}
