/*
 * String constants for login result codes, most of them four-digit numbers in the 5000s. Because
 * they are Strings, compare them with equals or StringUtil.equals rather than ==. The trailing
 * comments give the meaning of each code.
 */
package com.ali.user.mobile.login;

public class LoginCodes 
{
	public final static String NEED_CHECKCODE = "5007";//输入验证码
	
	public final static String CHECKCODE_ERROR = "5008";//输入验证码错误
	
	public final static String ACCOUNT_IS_FORBIDDEN = "5017";//账户被禁用
	
	public final static String ACCOUNT_IN_BLACKLIST = "5018";//账户已打入风控黑名单
	
	public final static String IMPLEMENTSNICK = "5011";
	
	public final static String RE_STOLEN = "5043";//身份验证信息校验错误(盗号)

	public final static String ACCOUNT_NOT_AVAILABLE = "5019";//该帐号因长期没有使用而回收，不可再使用，请更换其他帐号登录
		
	public final static String TOO_MANY_ACCOUNT = "5020";//该手机号关联的阿里账号过多 
	
	public final static String BINDPHONE = "5012";//阿里账户未绑定手机
	
	public final static String WRONG_PASSWORD = "5016";//密码错误
		
	public final static String NEED_RELOGIN = "5013";//需重新登录
	
	public final static String ACCOUNT_LOCK = "5014";//需要挑战
	
	public final static String NEED_MORE_VERIFY = "5010";//RDS风险规则命中，挑战升级

	/**
	 * SUCCESS is the string "200", so an int status of 200 must be converted to text before
	 * comparison.
	 */
	public final static String SUCCESS = "200";//成功
	
	public final static String SECURITY_ACTIVE = "5009";//正在激活中
	
	public final static String SSO_LOGIN_FAIL = "1002";//自动登录失败

	public final static String PHONEQACCOUNT = "preserv";//phoneq账户,手机号登陆，不能用于其他业务流程

	public final static String SMSVERIFY = "preserv";//短信挑战
	
	public final static String RACCOUNT = "preserv";//r帐号
	
	public final static String WACCOUNT = "preserv";//绑定wap用户帐号
	
	public final static String SPECIALQACCOUNT = "preserv";//注册特殊要求

		
	
	
}
