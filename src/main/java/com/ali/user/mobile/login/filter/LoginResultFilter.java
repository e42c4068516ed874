package com.ali.user.mobile.login.filter;

import android.graphics.drawable.Drawable;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * 过滤登录结果，定义登录结果的提示等
 * 
 */
public interface LoginResultFilter {

	/**登录成功时的处理*/
	void onSuccess(MtopMloginServiceLoginResponseData mLoginRes, boolean isFromRegist);

	/**登录失败时的处理*/
	void onError(MtopMloginServiceLoginResponseData mLoginRes);

	/**需要重新登录时的处理*/
	void onErrorReLogin();

	/**验证码刷新*/
	void onCheckCodeRefresh(Drawable drawableImg);
	/**验证码重置*/
	void onResetCheckCode();
}
