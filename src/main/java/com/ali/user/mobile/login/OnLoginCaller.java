package com.ali.user.mobile.login;

import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;

/**
 * 如果未就外放接口做出实现，则统一做处理
 * 
 *
 */
public interface OnLoginCaller {

	/**
	 * 根据此标记位，决策是否需要写登录记录
	 * 
	 */
	public boolean isSaveHistory();

	/**
	 * 配置过滤器
	 * 
	 */
	public void filterLogin(MtopMloginServiceLoginResponseData unifyLoginRes, AbsNotifyFinishCaller notifyCaller);

	/**
	 * 配置完成后执行登录操作
	 */
	public void postFinishLogin(MtopMloginServiceLoginResponseData unifyLoginRes, AbsNotifyFinishCaller notifyCaller);
	
	/**
	 * 取消登录
	 */
	public void cancelLogin(AbsNotifyFinishCaller notifyCaller);
	
	/**
	 * 登录中断
	 */
	public void failLogin(String rpcCode, AbsNotifyFinishCaller notifyCaller);

	/**
	 * 登录失败
	 */
	public void failLogin();
}
