/*
 * Bind-and-login response data; adds nothing to the login response data it extends.
 */
package com.alipay.aliusergw.biz.shared.processer.asologin;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

public class MtopMloginServiceBindAndLoginResponseData extends MtopMloginServiceLoginResponseData{
	
}
