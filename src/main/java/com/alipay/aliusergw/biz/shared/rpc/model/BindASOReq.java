package com.alipay.aliusergw.biz.shared.rpc.model;

/**
 * bindAndlogin和跨境ASOLogin调用请求
 */
public class BindASOReq extends RpcCommonReq{
	
    /**用户所属国家区域id*/
    public String ccId;
    /**校验码id*/
    public String checkCode;
    /**外部账户名称 例如淘宝账号*/
    public String externalAccount;
    /**外部账号的密码*/
    public String password;
    /**应用名*/
	public String appName;
	/**支付宝openid*/
	public String loginId;
}
