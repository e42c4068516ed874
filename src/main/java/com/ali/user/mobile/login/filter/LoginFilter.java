/*
 * Single-method check on a login response; what the boolean means is up to implementers.
 */
package com.ali.user.mobile.login.filter;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * 过滤登录结果
 */
public interface LoginFilter {

	boolean filter(MtopMloginServiceLoginResponseData loginRes);
}
