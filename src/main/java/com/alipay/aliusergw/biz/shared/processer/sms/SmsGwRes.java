/*
 * Result of a gateway SMS call: a success flag plus a code and a message.
 */
package com.alipay.aliusergw.biz.shared.processer.sms;

import java.io.Serializable;

public class SmsGwRes implements Serializable{

	public boolean success;//true 成功 false 失败
	public String code;
	public String msg;
	
}
