package com.taobao.android.ssologinwrapper;

import com.taobao.android.sso.UserInfo;

/**
 * SSO 登录结果回调，均在主线程回调。
 */
public interface SsoLoginResultListener {
	/**
	 * 用户确认使用该账号登录
	 */
	void onSsoLoginClicked(UserInfo userInfo);

	/**
	 * 登录失败，code 如 "sso:no_acount_matched"、"sso:cancel_clicked"、"sso:change_account_login"
	 */
	void onFailedResult(String code);

	/**
	 * 确认界面显示前回调，返回非空的 view 时替换默认界面
	 */
	SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView defaultView);
}
