/*
 * Contract for reading the app's identity, device identifiers, environment code and SSO behaviour.
 * DataProvider supplies defaults and DefaultAppProvider extends it with device data read from
 * telephony.
 */
package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

import com.alipay.mobilelbs.common.service.facade.vo.Location;

public interface IDataProvider {

	/**
	 * 是否打开debug调试
	 * @return
	 */
	boolean isAppDebug();

	/**
	 * 设置是否debug调试
	 * @param debug
	 */
	void setAppDebug(boolean debug);

	/**
	 * 获取appname
	 * @return
	 */
	String getAppName();

	/**
	 * DataProviderFactory.getApplicationContext caches the first non-null value returned here.
	 */
	Context getContext();

	void setContext(Context context);

	String getAppId();

	String getProductId();

	String getDeviceId();

	String getProductVersion();

	void setProductVersion(String productVersion);

	String getTTID();

	String getTID();

	/**
	 * 是否打开单元化部署
	 * @return
	 */
	boolean isUnitDeploy();

	public String getImei();

	public String getImsi();

	public int getEnvType();

	public void setEnvType(int envType);

	/**
	 * Can return null, as DataProvider does.
	 */
	public Location getLocation();

	public boolean needSsoLogin();


	/**
	 * 是否支持直接跳转到登录注册页
	 * @return
	 */
	public boolean needSsoLoginPage();

	/**
	 * 站点
	 * @return
	 */
	public int getSite();

	/**
	 * 获取账号体系分配给app的key
	 * @return
	 */
	public String getAppkey();

	public String getAuthCode();

}
