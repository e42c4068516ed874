/*
 * Serializable inputs for one login attempt. UserLoginServiceImpl.assembleParam copies most of
 * them into a UnifyLoginReq, and fillLoginInfo reads the account, password, check code, havanaId,
 * deviceTokenKey, scene and token.
 */
package com.ali.user.mobile.login.param;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {

	/**
	 * A fixed id keeps serialized instances readable across builds, as long as the fields stay
	 * compatible.
	 */
	private static final long	serialVersionUID	= 1L;
	/**登录账号*/
	public String				loginAccount;
	/**密码*/
	public String				loginPassword;
	/**来源*/
	public String				scene;
    public String               apiReferer;
	/**登录类型*/
	public String               loginType;
	/**当前用户验证方式*/
	public LoginValidType		validateTpye;
	/**验证码ID*/
	public String				checkCodeId;
	/**验证码*/
	public String				checkCode;
	public String				ssoToken;
	public String				token;
	public String				tid;
	public String				alipayEnvJson;
	public String				taobaoEnvJson;
	/**透传参数*/
	public Map<String, String>	externParams;
	/**是否从注册界面进行登录，默认为false*/
	public boolean		isFromRegister;
	/**是否从历史账号页登录*/
	public boolean				isFromAccount;
	/**是否从找回密码后登录*/
	public boolean				isFoundPassword;
	/**H5页面回传的参数*/
	public String				h5QueryString;
	/**历史账号的havanaId(userId)*/
	public long					havanaId;
	/**历史账号的设备token key*/
	public String				deviceTokenKey;
	/**免登绑定的外部账号id*/
	public String				accountId;
	public Long					alipayHid;
}
