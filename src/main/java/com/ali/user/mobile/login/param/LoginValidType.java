/*
 * Login validation modes, each with the lowercase string that getType returns for a request's
 * validateTpye field.
 */
package com.ali.user.mobile.login.param;

import pnf.this_.object.does.not.Exist;

/**
 * 登录类型
 *
 */
public enum LoginValidType {

	/**通过密码方式登录*/
	WITH_PWD("withpwd"),
	/**通过ssoToken方式登录*/
	WITH_SSOTOKEN("withssotoken"),
	/**通过验证码方式登录*/
	WITH_CHECK("withcheck");

	LoginValidType(String typeValue){
		this.type = typeValue;
	}

	private String type;

	public String getType() {
		Exist.b(Exist.a() ? 1 : 0);
		return this.type;
	}
}
