/*
 * Collects the string keys and fixed values used across registration: request parameter names,
 * buyer-type codes, and keys for saved state and passed extras. Nothing computes with them. Code
 * that writes a value and code that reads it back must use the same constant.
 */
package com.ali.user.mobile.register;

/**
 * “定义”常量
 */
public class RegisterConstants {
	
	public static final String REGION_INFO = "region";
	
	public static final String REGISTER_NICK = "nick";
	
	public static final String REGISTER_MOBILENO = "mobileno";
	
	public static final String REGISTER_FROM = "regFrom";
	
	public static final String REGISTER_TOKEN = "token";
	
	//1688买家
	public static final String REGISTER_1688COMPANY = "CBU_ENTERPRISE";
	//1688个人买家
	public static final String REGISTER_CBU_PERSON = "CBU_PERSON";
	
	public static final String KEY_TOKEN_ONSAVESTATE = "aliusersdk_register_token";
	
	public static final String FROM_REGIST_KEY = "from_register";
	
	public static final String UT_FROM_REGIST_KEY = "ut_from_register";
	
    public static final String LETTER_STR = "letter_str";
	
    public static final String LETTER = "letter";
   
    public static final String REGISTER_OPENDIALOG = "opendialog";

    //透传参数
    public static final String REGISTPARAM = "registParam";

}
