/*
 * Base IDataProvider that keeps settable values in protected fields for subclasses and answers the
 * remaining queries with fixed values. DataProviderFactory returns a new instance whenever no
 * provider is registered, so values set on that instance are not kept anywhere.
 */
package com.ali.user.mobile.core.dataprovider;

import android.content.Context;

import com.ali.user.mobile.core.config.AppIdConfig;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

class DataProvider implements IDataProvider{
	
	protected Context context;
	/**
	 * getTTID returns this default until setTTID replaces it.
	 */
	protected String ttid = "ttid";
	protected String productVersion;
	protected String TID;
	protected String Imei;
	protected String Imsi;
	protected int envType = 3;
	protected String appKey;
	
	/**
	 * 是否打开debug调试
	 */
	protected boolean isAppDebug = false;

	/**
	 * This class has no setter for authCode, productId, TID, Imei, Imsi or appKey.
	 * DefaultAppProvider fills Imei, Imsi, appKey and authCode; TID and productId stay null.
	 */
	protected String authCode;

	protected String productId;
	
	/**
	 * Being protected, it can be called only from this package and from subclasses such as
	 * DefaultAppProvider.
	 */
	protected DataProvider() {
		
	}

	public void setTTID(String TTID){
		ttid = TTID;
	}
	
	public void setAppDebug(boolean debug){
		isAppDebug = debug;
	}
	
	@Override
	public boolean isAppDebug() {
		// The result does not depend on the isAppDebug field written by setAppDebug.
		return true;
	}

	@Override
	public String getAppName() {
		return "taobao";
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public String getAppId() {
		return AppIdConfig.APPID_TAOBAO;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getDeviceId() {
		return "deviceIdNotFound";
	}

	@Override
	public String getProductVersion() {
		// A fixed string; the productVersion field written by setProductVersion is not read here.
		return "a_3.3.0";
	}

	public void setProductVersion(String productVersion){
		this.productVersion = productVersion;
	}
	@Override
	public String getTTID() {
		return ttid;		 
	}

	@Override
	public String getTID() {		
		return TID;
	}

	@Override
	public boolean isUnitDeploy() {
		return false;
	}

	@Override
	public String getImei() {
		return Imei;
    }

	@Override
	public String getImsi() {
		return Imsi;
	}

	@Override
	public int getEnvType() {
		return envType;
	}

	@Override
	public Location getLocation() {
		// Always null here, so callers must handle a missing location.
		return null;
	}

	@Override
	public boolean needSsoLogin() {
		return true;
	}

	@Override
	public boolean needSsoLoginPage() {
		return false;
	}

	@Override
	public int getSite() {
		return 0;
	}

	/**
	 * 获取账号体系分配给app的key
	 * @return
	 */
	public String getAppkey() {
		return appKey;
	}

	@Override
	public void setEnvType(int envType) {
		this.envType = envType;
	}

	public String getAuthCode() {
		return authCode;
	}

}
