package com.ali.user.mobile.login.filter;

import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

/**
 * 过滤登录结果
 */
public interface LoginFilter {

	boolean filter(UnifyLoginRes loginRes);
}
