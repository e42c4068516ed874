package com.taobao.android.ssologinwrapper;

/**
 * 确认界面的按钮回调
 */
public interface SsoLoginConfirmListener {
	/** 确认登录 */
	void onFinished();

	/** 使用其他账号登录 */
	void onChangeAccountLogin();

	/** 取消 */
	void onCanceled();
}
