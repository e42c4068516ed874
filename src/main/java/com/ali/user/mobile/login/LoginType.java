/*
 * Two login account kinds, each carrying the lowercase string returned by getType.
 */
package com.ali.user.mobile.login;

public enum LoginType
{
	ALIPAY_ACCOUNT("alipay"), // 支付宝帐号

	TAOBAO_ACCOUNT("taobao");// 淘宝帐号

	private String type;

	LoginType(String typeName)
	{
		this.type = typeName;
	}

	public String getType()
	{
		return type;
	}
}
